/*
 * Counts 1000 ms per run and acts on the fifth run. It lists child processes of this process
 * through ProcessScanner and keeps in utils.newDeadPids those not in utils.knownPids. It kills the
 * highest of those. It then cancels itself and, while utils.loadCount is at most 3, calls
 * Utils.loadCore again. deadPids and newDeadPids live on the shared Utils object.
 */
package com.unicom.dcLoader;

import java.util.TimerTask;

final class ProcessKillTimerTask extends TimerTask {
	final Utils utils;
	private int elapsedMillis;

	ProcessKillTimerTask(Utils utils) {
		super();
		elapsedMillis = 0;
		this.utils = utils;
	}

	public final boolean cancel() {
		return super.cancel();
	}

	public final void run() {
		elapsedMillis += 1000;
		if (elapsedMillis >= 5000) {
			utils.deadPids = ProcessScanner.getDeadProcessIds();
			if (utils.deadPids != null) {
				utils.newDeadPids = new int[utils.deadPids.length];
				int tmpCount = 0;
				for (int n = 0; n < utils.deadPids.length; n++) {
					boolean flag = true;
					int m = 0;
					do {
						if (m >= utils.knownPids.length)
							break;
						if (utils.deadPids[n] == utils.knownPids[m]) {
							flag = false;
							break;
						}
						m++;
					} while (true);
					if (flag) {
						utils.newDeadPids[tmpCount] = utils.deadPids[n];
						tmpCount++;
					}
				}

				int max = utils.newDeadPids[0];
				for (int n = 0; n < tmpCount; n++) {
					if (utils.newDeadPids[n] > max) {
						max = utils.newDeadPids[n];
					}
				}
				// Without any new pid, max would be 0, which signals the whole process group
				if (tmpCount > 0) {
					try {
						android.os.Process.killProcess(max);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			cancel();
			if (utils.loadCount <= 3) {
				Utils.loadCore(utils, utils.context);
			}
		}
	}
}

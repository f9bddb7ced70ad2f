/*
 * Runs "ps" through /system/bin/sh and returns the pids whose parent is the current process. For
 * each matching line, findDeadProcesses reads the first two whitespace-bounded numbers as pid and
 * ppid. It keeps a line when the ppid is this pid, the pid differs, and the command ends in
 * neither /system/bin/sh nor dexopt. getDeadProcessIds copies the list into an int[] and returns
 * null when it is empty, including after an exception.
 */
package com.unicom.dcLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProcessScanner {
	/**
	 * Reluctant digits between whitespace still match a whole number, because the closing \s
	 * cannot fall inside the digits.
	 */
	private static final Pattern pidPattern = Pattern.compile("\\s(\\d+?)\\s");
	private static final Pattern shellPattern = Pattern
			.compile("\\s+/system/bin/sh$");
	private static final Pattern dexoptPattern = Pattern
			.compile("\\s+dexopt$");

	public static int[] getDeadProcessIds() {
		int pids[] = null;
		ArrayList<Integer> deadList = findDeadProcesses();
		if ((deadList != null) && (deadList.size() > 0)) {
			pids = new int[deadList.size()];
			for (int i = 0; i < deadList.size(); i++)
				pids[i] = deadList.get(i);
		}
		return pids;

	}

	// Lists child processes of this process via "ps", skipping shells and dexopt
	private static ArrayList<Integer> findDeadProcesses() {

		int myPid = android.os.Process.myPid();
		String ppidStr = String.valueOf(myPid);
		Process process = null;
		ArrayList<Integer> pidList = new ArrayList<Integer>();
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "/system/bin/sh", "-c", "ps" });
			InputStream input = process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(input));
			for (String line = reader.readLine(); null != line; line = reader
					.readLine()) {
				// This is only a substring test, so pid 12 also admits lines containing 123; the
				// exact ppid check comes below.
				if (line.contains(ppidStr)) {
					Matcher m = pidPattern.matcher(line);
					Matcher shell = shellPattern.matcher(line);
					Matcher dexopt = dexoptPattern.matcher(line);
					int pid[] = new int[2];
					int pos = 0;
					int index = 0;
					// Restarting one character after each match start lets the space that closed
					// one number open the next, so " 1234 567 " yields 1234 and then 567.
					for (;m.find(pos) && index < 2;pos = m.start() + 1, ++index) {
						pid[index] = Integer.parseInt(m.group(1));
					}
					
					if ((pid[0] != myPid) && (pid[1] == myPid)) {
						if (!shell.find() && !dexopt.find()) {
							ShellLogger.log("Dead process:pid:" + pid[0] + "ppid:" + pid[1]);
							pidList.add(pid[0]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				try {
					process.destroy();
				} catch (Exception e2) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {
				}
			}
		}
		return pidList;
	}
}

/*
 * Has a single method, so a lambda can implement it, as the router tests do.
 */
package com.mellario.pay.maxture.interfaces;

/**
 * The game's own exit, called when the pay plugin lets the game go.
 */
public interface MaxturePayExit
{
	void gameExit();
}

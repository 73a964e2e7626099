package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * The portal settings of the user's organisation (GATEWAY_LOGIN), cached as "eyu.gateway".
 */
public class Gateway implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Splash image of the launch screen. */
	private String mainscreen;

	public String getMainscreen() {
		return mainscreen;
	}
}

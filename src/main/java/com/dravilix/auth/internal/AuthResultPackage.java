package com.dravilix.auth.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence result the checks in YfSDKAuthInternal read: licensed app ids, hosts, IP ranges and
 * configuration flag words. A new package licenses nothing.
 */
public class AuthResultPackage implements Cloneable {
	/**
	 * Starts false and every list starts empty, so a new package licenses nothing.
	 */
	private boolean forcePassingAuth;
	private ArrayList<String> appIds = new ArrayList<String>();
	private ArrayList<String> hosts = new ArrayList<String>();
	private ArrayList<Long> beginIpArea = new ArrayList<Long>();
	private ArrayList<Long> endIpArea = new ArrayList<Long>();
	private ArrayList<Integer> config = new ArrayList<Integer>();

	public boolean isForcePassingAuth() {
		return forcePassingAuth;
	}

	/**
	 * The getters hand out the live lists, not copies; clone() makes a snapshot.
	 */
	public List<String> getAppIds() {
		return appIds;
	}

	public List<String> getHosts() {
		return hosts;
	}

	public List<Long> getBeginIpArea() {
		return beginIpArea;
	}

	public List<Long> getEndIpArea() {
		return endIpArea;
	}

	/**
	 * Each entry holds 32 flag bits.
	 */
	public List<Integer> getConfig() {
		return config;
	}

	/**
	 * Copies the lists too, so the clone does not change with this package.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public AuthResultPackage clone() {
		try {
			// super.clone copies the fields shallowly, so each list is cloned below. The elements
			// are immutable strings and boxed numbers, so a shallow list copy is enough.
			AuthResultPackage copy = (AuthResultPackage) super.clone();
			copy.appIds = (ArrayList<String>) appIds.clone();
			copy.hosts = (ArrayList<String>) hosts.clone();
			copy.beginIpArea = (ArrayList<Long>) beginIpArea.clone();
			copy.endIpArea = (ArrayList<Long>) endIpArea.clone();
			copy.config = (ArrayList<Integer>) config.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// This cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}

/*
 * Holds a single gossip id, set by the one-argument constructor or by the setter after the
 * no-argument constructor.
 */
package com.obdania.moblie.bean;

public class GossipPraiseBean {

	public int gossipId;

	public int getGossipId() {
		return gossipId;
	}

	public void setGossipId(int gossipId) {
		this.gossipId = gossipId;
	}

	public GossipPraiseBean(int gossipId) {
		this.gossipId = gossipId;
	}
	
	/**
	 * Leaves gossipId at 0 until setGossipId is called.
	 */
	public GossipPraiseBean() {
		super();
	}
	
	
	
}

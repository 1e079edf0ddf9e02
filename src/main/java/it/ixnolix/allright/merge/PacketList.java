/*
 * Collects MergedPacket entries in insertion order.
 */
package it.ixnolix.allright.merge;

import java.util.ArrayList;

public class PacketList {
	/**
	 * Null until the first add creates it; duplicates are kept.
	 */
	public ArrayList<MergedPacket> packets;
	
	
	public void add(MergedPacket p)
	{
		if (packets == null) packets = new ArrayList<MergedPacket>();
		
		packets.add(p);
	}
}

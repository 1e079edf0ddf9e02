/*
 * Mutable data record for one merged packet, all fields public; toString prints every field, and
 * winnerId starts at -1 rather than 0.
 */
package it.ixnolix.allright.merge;

public class MergedPacket {
	public String senderId;
	
	//chi ha vinto
	public int winnerId = -1;
	
	public int orderId; //ordine d'arrivo
	public int charHashId; 
	public float posX, posY;
	public float width;
	public boolean disable;
	public long seed; //seed random generator
	
	
	public @Override String toString()
	{
		return "MergedPacket [senderId=" + senderId + ", winnerId=" + winnerId + ", orderId=" + orderId + ", charHashId=" + charHashId + ", posX=" + posX
				+ ", posY=" + posY + ", width=" + width + ", disable=" + disable+ ", seed=" + seed+ "]";
	}
}

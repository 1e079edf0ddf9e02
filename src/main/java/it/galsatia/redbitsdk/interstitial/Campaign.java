package it.galsatia.redbitsdk.interstitial;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Comparable
{
	private String campaignId;
	private String protocol;
	private int status;
	private String iconUrl;
	private String storeUrl;
	private String imageUrlPortrait;
	private String imageUrlLandscape;
	private int repeat;
	
	// Interstitial file
	public File file=null;
	
	@Override
	public int compareTo(Object otherObject) 
	{
		// The cast is unchecked, so comparing with a non-Campaign throws ClassCastException.
		return compareStatus((Campaign)otherObject);
	}
	
	/*
	 * Campaigns with a higher status come first
	 */
	public int compareStatus(Campaign otherCampaign)
	{
		// Equal statuses give 0 and keep no further order.
		int returnValue=0;
		if(status!=otherCampaign.status)
		{
			if(status>otherCampaign.status)
				returnValue=-1;
			else if(status<otherCampaign.status)
				returnValue=1;
		}
		return returnValue;
	}

	public String getImageUrlPortrait()
	{
		return imageUrlPortrait;
	}

	public String getImageUrlLandscape()
	{
		return imageUrlLandscape;
	}

	public String getCampaignId()
	{
		return campaignId;
	}

	public int getStatus()
	{
		return status;
	}

	public int getRepeat()
	{
		return repeat;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String getStoreUrl()
	{
		return storeUrl;
	}
	
	public Campaign(JSONObject campaign) throws JSONException
	{
		// Every key is required; a missing one throws JSONException.
		this.campaignId=campaign.getString("campaign_id");
		this.protocol=campaign.getString("protocol");
		// Status and repeat arrive as strings. A non-numeric value throws NumberFormatException,
		// which is not a JSONException.
		this.status=Integer.parseInt(campaign.getString("status"));
		this.iconUrl=campaign.getString("icon_url");
		this.storeUrl=campaign.getString("store_url");
		this.imageUrlPortrait=campaign.getString("image_url_portrait");
		this.imageUrlLandscape=campaign.getString("image_url_landscape");
		this.repeat=Integer.parseInt(campaign.getString("repeat"));		
	}
	
}

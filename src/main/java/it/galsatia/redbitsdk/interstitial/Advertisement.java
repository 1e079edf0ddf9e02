package it.galsatia.redbitsdk.interstitial;

import android.net.Uri;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One campaign read from JSON. It sorts by status, highest first; equal statuses compare as 0.
 */
public class Advertisement implements Comparable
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
	public File cachedFile=null;
	
	@Override
	public int compareTo(Object otherObject) 
	{
		// The cast is unchecked, so comparing with a non-Campaign throws ClassCastException.
		return compareStatus((Advertisement)otherObject);
	}
	
	/*
	 * Campaigns with a higher status come first
	 */
	public int compareStatus(Advertisement otherCampaign)
	{
		// Equal statuses give 0 and keep no further order.
		int returnValue=0;
		// Statuses 3 and 1: 3 gives -1 against 1, so a sort puts 3 first.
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

	public int getMaxRepeats()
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
	
	/*
	 * Name of the cached image in the app's files: the campaign id, so each campaign keeps one
	 * image and one repeat counter
	 */
	public String getFileName()
	{
		return campaignId;
	}

	/*
	 * Package of the promoted app: the id the store link names (market://details?id=...), empty
	 * when the link names none
	 */
	public String getTargetPackage()
	{
		String id=Uri.parse(storeUrl).getQueryParameter("id");
		// Never null, so callers can test for an empty package without a null check.
		return id==null ? "" : id;
	}
	
	public Advertisement(JSONObject campaign) throws JSONException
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
		// This value is what getMaxRepeats returns.
		this.repeat=Integer.parseInt(campaign.getString("repeat"));		
	}
	
}

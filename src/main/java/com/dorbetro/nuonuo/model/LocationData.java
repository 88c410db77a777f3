/*
 * Serializable record of one location fix for a device; coordinates, speed and accuracy are
 * strings and isUpload is an int.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class LocationData implements Serializable {

	public String devId;
	public String longitude;
	public String latitude;
	public String time;
	public String locationType;
	public String speed;
	public String accuracy;
	public int isUpload;
}

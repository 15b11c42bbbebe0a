package com.obdania.moblie.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fields shared app-wide: a list of activities and maxPictureCount.
 */
public class PublicWay 
{

	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int maxPictureCount = 4;
}

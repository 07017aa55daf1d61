/*
 * Maps each supported streaming service between its integer id and its lowercase text name, in
 * both directions.
 */
package com.norsafen.pingtune.musicplayer;

public class MediaType
{
	public static final int YOUTUBE = 0;
	public static final String YOUTUBE_TXT = "youtube";
	
	public static final int SOUNDCLOUD = 1;
	public static final String SOUNDCLOUD_TXT = "soundcloud";
	
	public static int getMediaTypeId(String s)
	{
		// Matching is exact and case-sensitive, so null or any other text, such as "YouTube",
		// yields -1.
		int typeId = -1;
		if (s != null) {
			if (s.equals(YOUTUBE_TXT)) {
				typeId = YOUTUBE;
			}
			else if (s.equals(SOUNDCLOUD_TXT)) {
				typeId = SOUNDCLOUD;
			}
		}
		
		return typeId;
	}
	
	public static String getMediaTypeService(int id) {
		if (id == YOUTUBE) {
			return YOUTUBE_TXT;
		}
		else if (id == SOUNDCLOUD) {
			return SOUNDCLOUD_TXT;
		}
		else
		{
			return "Unknown";
		}
	}
}

/* Stand-in for the maker's frame library (not served): one study action (who watched which lecture, where and how long). */
package com.obdera.frame.player.paper;

public class StudyAction {
	public String cwareId;
	public String studyTime;
	public String playPosition;
	public String duration;
	public String videoId;
	public String jyId;
	public String userId;
}

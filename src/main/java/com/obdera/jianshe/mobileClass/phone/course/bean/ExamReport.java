package com.obdera.jianshe.mobileClass.phone.course.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试报告：正确率、进度比较与各课程的课时进度，由 StudyReportBuilder 填写；
 * 失败的部分把原因接在 errorMsg 之后
 */
public class ExamReport {
	/** 正确率 */
	public float accuracy;
	/** 做过习题的学生平均正确率 */
	public float avgAccuracy;
	/** 正确率诊断 */
	public String accuracyPrompt;
	/** 学业概况 */
	public String situation;
	/** 掌握度 */
	public float proficiency;
	/** 掌握度诊断 */
	public String proficiencyPrompt;
	/** 做题进度 */
	public float questionPercent;
	/** 超过同期学员 */
	public float beatPeoplePercent;
	/** 进度诊断 */
	public String progressPrompt;
	/** 当前课程进度 */
	public float currentPercent;
	/** 课时诊断 */
	public String coursePrompt;
	/** 当前课时诊断 */
	public String currentPrompt;
	/** 各课程的课时进度（进度大于 0 的） */
	public List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
	/** 各部分的错误信息，没有错误时为空串 */
	public String errorMsg = "";
}

/*
 * Static helpers that turn numbers and timestamps in Unix seconds into display strings. They cover
 * durations, live-session times, homework dates, play counts, file sizes, score levels and
 * relative comment ages. Each helper is self-contained. The date helpers create a new
 * SimpleDateFormat on every call, which uses the device's default time zone.
 */
package com.talvotia.student.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

    /**
     * Hours appear only when nonzero and do not wrap at 24, while minutes and seconds always take
     * two digits. For example, 3725000 ms gives hour 1, m 2 and s 5, so "01:02:05"; 59000 ms gives
     * "00:59".
     */
    public static String formatTime(int milliSecond) {
        int second = milliSecond / 1000;
        int s = second % 60;

        int minute = second / 60;
        int m = minute % 60;

        int hour = minute / 60;

        String time = "";
        if (hour > 9) {
            time += hour + ":";
        } else if (hour > 0) {
            time += "0" + hour + ":";
        }
        if (m > 9) {
            time += m + ":";
        } else if (m > 0) {
            time += "0" + m + ":";
        } else {
            time += "00:";
        }
        if (s > 9) {
            time += s;
        } else if (s > 0) {
            time += "0" + s;
        } else {
            time += "00";
        }
        return time;
    }

    /**
     * Both arguments are in seconds and are widened to long before the multiply by 1000, so the
     * product cannot overflow int. The start shows month-day, two spaces and hour:minute, and the
     * end shows hour:minute only.
     */
    public static String formatLiveTime(int startTime, int endTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm", Locale.US);
        String startTimeStr = sdf.format(new Date(((long) startTime) * 1000));

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
        String endTimeStr = sdf2.format(new Date(((long) endTime) * 1000));

        return startTimeStr + " ~ " + endTimeStr;
    }

    /**
     * endTime is in seconds, and 0 means unset, which yields just the label. A deadline earlier
     * than the current clock gets the "[已截止]" marker appended.
     */
    public static String formatHomeWorkEndTime(long endTime) {
        if (endTime != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
            String stopTime = sdf.format(new Date(endTime * 1000));
            if (System.currentTimeMillis() > endTime * 1000) {
                return "截止日期：" + stopTime + "[已截止]";
            } else {
                return "截止日期：" + stopTime;
            }
        } else {
            return "截止日期：";
        }
    }

    public static String formatHomeWorkStartTime(long startTime) {
        if (startTime != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
            String startstr = sdf.format(new Date(startTime * 1000));
            return "布置时间：" + startstr;
        } else {
            return "布置时间：";
        }
    }

    /**
     * Integer division truncates, so 1999 gives "1K" and 12345 gives "12K"; zero and negative
     * counts give "0".
     */
    public static String formatPlayNum(int num) {
        String numStr;
        if (num > 0) {
            if (num < 1000) {
                numStr = num + "";
            } else {
                numStr = num / 1000 + "K";
            }
        } else {
            numStr = "0";
        }
        return numStr;
    }

    /**
     * size is in bytes and is truncated to whole KB and then to whole MB. For example, 1536 gives
     * "1KB", 5000000 gives 4882 KB and so "4MB", and anything under 1024 bytes gives "0KB".
     */
    public static String formatMediaSize(int size) {
        String result;
        int ks = size / 1024;
        if (ks < 1024) {
            result = ks + "KB";
        } else {
            result = (ks / 1024) + "MB";
        }
        return result;
    }

    /**
     * A negative score means no score. A testModel of 2 or less maps the score to bands of 90–100,
     * 80–89 and 60–79; everything else, including scores above 100, falls into the last band. A
     * larger testModel shows the raw score followed by "分".
     */
    public static String formatScoreLevel(int score, int testModel) {
        String levelStr;
        if (score < 0) {
            levelStr = "暂无";
        } else {
            if (testModel <= 2) {
                if (score <= 100 && score >= 90) {
                    levelStr = "优秀";
                } else if (score < 90 && score >= 80) {
                    levelStr = "良好";
                } else if (score < 80 && score >= 60) {
                    levelStr = "及格";
                } else {
                    levelStr = "继续努力";
                }
            } else {
                levelStr = score + " 分";
            }
        }


        return levelStr;
    }

    public static String formatCommentTime(long timeStamp) {

        // This is the elapsed time in seconds since timeStamp. Each larger unit overwrites the
        // smaller one, so the largest nonzero unit wins: 7200 s gives minute 120 and hour 2, so
        // "2小时前". Under 60 s, or a future timestamp, keeps "刚刚", and 8 days or more switches to an
        // absolute date.
        int time = (int) ((System.currentTimeMillis() / 1000) - timeStamp);

        int minute = time / 60;

        String format = "刚刚";

        if (minute > 0) {
            format = minute + "分钟前";
        }

        int hour = minute / 60;

        if (hour > 0) {
            format = hour + "小时前";
        }

        int day = hour / 24;

        if (day > 0 && day <= 7) {
            format = day + "天前";
        } else if (day > 7) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format = sdf.format(new Date(timeStamp * 1000));
        }

        return format;
    }



}

/*
 * Timed entry: a time, a played flag and option strings.
 */
package com.talvotia.student.model.Entry;

import java.util.List;

public class OptionBean {
    public int time;
    public boolean hasPlayed;
    public List<String> optionValue;
}

/*
 * Checks that WifiBean's natural order compares signal levels as numbers. A string sort of "-70",
 * "-5", "-90", "10" would put "-5" before "-70", while the expected ascending numeric order is
 * -90, -70, -5, 10.
 */
package com.dorrito.mfwifi.bean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class WifiBeanTest {

    @Test
    public void sortsByNumericLevel() {
        List<WifiBean> list = new ArrayList<>();
        for (String level : new String[]{"-70", "-5", "-90", "10"}) {
            WifiBean bean = new WifiBean();
            bean.setLevel(level);
            list.add(bean);
        }
        Collections.sort(list);
        List<String> levels = new ArrayList<>();
        for (WifiBean bean : list) {
            levels.add(bean.getLevel());
        }
        assertEquals(Arrays.asList("-90", "-70", "-5", "10"), levels);
    }
}

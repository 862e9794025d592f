/*
 * Checks that R's constants match aapt's resource table: it packages res with aapt, parses the
 * dump into an id-to-"type/name" map, builds the same map from R's nested classes (except
 * styleable) by reflection, and requires the two maps to be equal.
 */
package com.fendania.color.free;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class RTest {
    @Test
    public void eachIdNamesItsResourceInTheTable() throws Exception {
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml",
                "-S", "res", "-F", "target/resources.ap_").inheritIO().start().waitFor());
        Process dump = new ProcessBuilder("aapt", "dump", "resources", "target/resources.ap_").start();
        // The \A delimiter makes the whole dump one token.
        String out = new Scanner(dump.getInputStream()).useDelimiter("\\A").next();
        Map<Integer, String> table = new TreeMap<>();
        Matcher m = Pattern.compile("spec resource (0x\\w+) [^:]+:(\\S+):").matcher(out);
        while (m.find()) {
            // Dots become underscores to match R field names, so "color/a.b" maps to "color/a_b".
            table.put(Integer.decode(m.group(1)), m.group(2).replace('.', '_'));
        }
        Map<Integer, String> ids = new TreeMap<>();
        for (Class<?> type : R.class.getClasses()) {
            if (type != R.styleable.class) {
                for (Field id : type.getFields()) {
                    // Static fields are read with a null receiver.
                    ids.put(id.getInt(null), type.getSimpleName() + "/" + id.getName());
                }
            }
        }
        assertEquals(ids, table);
    }
}

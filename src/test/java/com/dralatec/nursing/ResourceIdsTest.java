package com.dralatec.nursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every R.type.name the code names (app, picker, scale view and PullToRefresh sources) is, at the id its R class
 * gives, the resource of that type and name in the built resources: R.java's ids are fixed, the resources are
 * pinned to them by public.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /**
     * Group 1 is an optional qualifying prefix ending in a dot, group 2 the type and group 3 the
     * name; "com.x.R.id.title" gives prefix "com.x.", type id and name title, while a bare
     * "R.string.ok" leaves group 1 null.
     */
    private static final Pattern REF = Pattern.compile("([\\w.]*\\.)?\\bR\\.(\\w+)\\.(\\w+)");
    /**
     * Removes block comments across lines, and lines that start with //; a // after code on the
     * same line is kept, so a reference in that text still counts.
     */
    private static final String COMMENT = "(?s)/\\*.*?\\*/|(?m)^\\s*//[^\\n]*";
    private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\.R\\s*;");
    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");

    @Test
    public void everyResourceTheCodeNamesIsAtItsRId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Sorted and deduplicated, so each reference is checked once however many files name it,
        // and the failure list comes out in a stable order.
        TreeSet<String> refs = new TreeSet<>();
        // Paths are relative to the directory the test runs in, and Files.walk throws for a tree
        // that is absent.
        for (String dir : new String[] {"src/main/java", "stubs/java", "target/pulltorefresh/src"}) {
            List<Path> files = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
                walk.filter(p -> p.toString().endsWith(".java")).forEach(files::add);
            }
            for (Path file : files) {
                String src = new String(Files.readAllBytes(file), "UTF-8").replaceAll(COMMENT, "");
                Matcher m = IMPORT.matcher(src);
                // Only the first R import counts; without one, the file's own package is used, and
                // find gives an empty string if no package line is found either.
                String pkg = m.find() ? m.group(1) : find(PACKAGE, src);
                Matcher r = REF.matcher(src);
                while (r.find()) {
                    String prefix = r.group(1);
                    // A reference qualified exactly as android.R belongs to the platform and is
                    // skipped.
                    if ("android.".equals(prefix)) continue;
                    // Drops the prefix's trailing dot, so "com.x.R.id.title" is stored as
                    // "com.x.R$id.title", the binary name Class.forName needs for the nested
                    // class.
                    String owner = prefix == null ? pkg : prefix.substring(0, prefix.length() - 1);
                    refs.add(owner + ".R$" + r.group(2) + "." + r.group(3));
                }
            }
        }
        // Guards against the scan matching almost nothing, which would let the check below pass on
        // an empty set.
        assertTrue("too few references found: " + refs.size(), refs.size() > 300);
        List<String> wrong = new ArrayList<>();
        for (String ref : refs) {
            // Splits "com.x.R$id.title" into cls "com.x.R$id", type "id" (after the $) and name
            // "title".
            String cls = ref.substring(0, ref.lastIndexOf('.'));
            String type = cls.substring(cls.indexOf('$') + 1);
            String name = ref.substring(ref.lastIndexOf('.') + 1);
            // A missing class or field throws here, outside the try, and fails the test at once
            // instead of being listed.
            Class<?> rType = Class.forName(cls);
            Field field = rType.getField(name);
            try {
                if (type.equals("styleable")) {
                    checkStyleable(res, rType, field, wrong);
                } else {
                    int id = field.getInt(null);
                    // An id with no resource throws Resources.NotFoundException, which is caught
                    // below and listed.
                    String at = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
                    if (!at.equals(type + "/" + name)) wrong.add(ref + " 0x" + Integer.toHexString(id) + " is " + at);
                }
            } catch (Resources.NotFoundException e) {
                wrong.add(ref + ": " + e.getMessage());
            }
        }
        // Comparing with an empty list makes the failure message print every mismatch at once.
        assertEquals("resources not at their R ids", new ArrayList<String>(), wrong);
    }

    /** An attr array holds attrs in order; an index names the attr at that place of its array. */
    private static void checkStyleable(Resources res, Class<?> rType, Field field, List<String> wrong)
            throws Exception {
        // A field of type int[] is the styleable array itself, and each element must be an attr.
        if (field.getType() == int[].class) {
            for (int id : (int[]) field.get(null)) {
                if (!res.getResourceTypeName(id).equals("attr")) wrong.add(field + " holds non-attr " + id);
            }
            return;
        }
        // Otherwise the field is an int index named array_attr; the first array whose name plus an
        // underscore starts the field's name is the one it indexes.
        String name = field.getName();
        for (Field array : rType.getFields()) {
            String prefix = array.getName() + "_";
            if (array.getType() == int[].class && name.startsWith(prefix)) {
                // An index field Foo_bar holding 2 reads element 2 of array Foo and expects that
                // attr's entry name to be bar.
                int id = ((int[]) array.get(null))[field.getInt(null)];
                String attr = res.getResourceEntryName(id);
                if (!attr.equals(name.substring(prefix.length()))) wrong.add(field + " indexes " + attr);
                return;
            }
        }
        // An index that no array name prefixes is listed rather than thrown.
        wrong.add(field + " has no array");
    }

    /**
     * Returns group 1 of the first match, or an empty string when nothing matches.
     */
    private static String find(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : "";
    }
}

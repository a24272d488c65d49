/*
 * Loads a text file of "new => old" entry-name pairs into a map and answers lookups from new name
 * to old name. A missing file leaves the map null, so every lookup returns null.
 */
package com.alipay.mpaas.bundle.diff;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiffFileMap {
    public static final String ASSET_NAME = "assets/diff_file_map.ini";

    /**
     * The first group is greedy, so "a => b => c" gives key "a => b" and value "c". Exactly one
     * whitespace character must sit on each side of =>.
     */
    protected static final Pattern REGEX = Pattern.compile("(.*)\\s=>\\s(.*)");
    private Map<String, String> mFileMap;

    public DiffFileMap(File diffFileMap) {
        if (diffFileMap.exists()) {
            mFileMap = new HashMap<>();
            initFileMap(diffFileMap);
        }
    }

    private void initFileMap(File diffFileMap) {
        String srcStr = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(diffFileMap);
            // The bytes are decoded with the platform default charset.
            srcStr = new String(StreamUtil.streamToBytes(inputStream));
        } catch (FileNotFoundException e) {
        } finally {
            StreamUtil.closeSafely(inputStream);
        }

        if (srcStr != null) {
            // Only \n separates lines. A line ending in \r fails to match, because . does not
            // match \r, and is logged as an error.
            String[] lines = srcStr.split("\n");
            for (String line : lines) {
                Matcher matcher = REGEX.matcher(line);
                if (matcher.matches() && matcher.groupCount() == 2) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    // With duplicate keys, the later line wins.
                    mFileMap.put(key, value);
                } else {
                    Log.e("ZipPatch", "map regex error in : " + line);
                }
            }
        }
    }

    public String getMappedEntry(String newEntry) {
        if (mFileMap != null && mFileMap.containsKey(newEntry)) {
            return mFileMap.get(newEntry);
        }
        return null;
    }
}

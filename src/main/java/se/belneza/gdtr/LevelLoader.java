/*
 * Builds the catalogue of levels at construction. Built-in entries come from an XML resource and
 * are sorted by their order attribute. Custom levels are then read from pack directories on
 * external storage into a map keyed by directory name. Consecutive entries in the built-in list
 * and in each pack are linked through nextLevel. Level geometry is not parsed up front: findLevel
 * loads it from assets or files on first request and caches it on the entry. JSON failures are
 * logged and yield null.
 */
package se.belneza.gdtr;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses all levels in the app and provides them in various ways.
 * Caches levels as they are needed.
 */
public final class LevelLoader {

    /**
     * The directory to look for custom levels.
     */
    private static final String customLevelsDir = new StringBuilder(
            String.valueOf(File.separatorChar)).append("sdcard")
            .append(File.separatorChar).append("gd").append(
                    File.separatorChar).toString();
    /**
     * Built-in entries only, sorted by order after construction; getLevels returns this same list.
     */
    private List levels;
    /**
     * Used as a set of built-in level names, where only key presence matters. A custom level whose
     * name is already here is skipped.
     */
    private Map levelNames;
    private AssetManager assets;
    /**
     * Maps each pack directory name to that pack's list of custom entries; the TreeMap keeps the
     * keys in name order.
     */
    private Map levelPacks;

    /**
     * Constructs a LevelLoader for the given Context.
     * 
     * @param context the context to load from.
     */
    public LevelLoader(Context context) {
        levelNames = new HashMap();
        levels = new ArrayList();
        levelPacks = new TreeMap();
        assets = context.getAssets();
        XmlResourceParser parser =
                context.getResources().getXml(R.xml.levels);
        if(parser == null) {
            Log.e("GDTR", "Failed to parse levels");
        } else {
            try {
                int eventType;
                // Holds the most recent text node, so each closing one, two or three tag takes its
                // star time from the text just inside it.
                String text = "";
                LevelEntry entry = null;
                // Advances with next and reads each event through getEventType until END_DOCUMENT.
                while((eventType = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG) {
                        String tagName = parser.getName();
                        if(tagName.equals("level")) {
                            // The entry is added to the list at its opening tag, so the star-time
                            // tags that follow fill in this entry. The order attribute defaults to
                            // 0 when absent.
                            entry = new LevelEntry();
                            entry.name = parser.getAttributeValue(null, "name");
                            entry.filename = parser.getAttributeValue(null, "filename");
                            entry.order = parser.getAttributeIntValue(null, "order", 0);
                            entry.scheme = parser.getAttributeValue(null, "scheme");
                            levels.add(entry);
                            levelNames.put(entry.name, new Object());
                        }
                    } else if(eventType == XmlPullParser.END_TAG) {
                        String tagName = parser.getName();
                        if(tagName.equals("one")) {
                            entry.oneStarTime = parseTime(text);
                        } else if(tagName.equals("two")) {
                            entry.twoStarTime = parseTime(text);
                        } else if(tagName.equals("three")) {
                            entry.threeStarTime = parseTime(text);
                        }
                    } else if(eventType == XmlPullParser.TEXT) {
                        text = parser.getText();
                    }
                    parser.next();
                }
            } catch(XmlPullParserException e) {
                // A malformed document stops the walk, but entries added so far are kept and setup
                // continues below.
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }
            parser.close();
            // Sorts ascending by order. This must run before loadCustomLevels, which numbers
            // custom levels after the last built-in order value.
            Collections.sort(levels);
            loadCustomLevels();
            // Links each built-in entry to the next; the last one keeps a null nextLevel.
            for(int i = 0; i < levels.size() - 1; i++) {
                ((LevelEntry)levels.get(i)).nextLevel =
                    ((LevelEntry)levels.get(i + 1)).getName();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or its pack name cannot be read, and the caller
     * then stores that null as the pack name.
     */
    private static String readPackName(File packFile) {
        FileReader in = null;
        try {
            in = new FileReader(packFile);
        } catch(FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        String packName = null;
        try {
            packName = parsePackName(in);
            in.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return packName;
    }

    /**
     * Reads the whole reader into memory in 1024-char chunks, then expects a top-level JSON object
     * with a string packName. Any parse or type failure is logged and gives null.
     */
    private static String parsePackName(Reader reader) throws IOException {
        StringBuilder jsonLevel = new StringBuilder();
        char[] buffer = new char[1024];
        int length;
        while((length = reader.read(buffer, 0, buffer.length)) > 0) {
            jsonLevel.append(buffer, 0, length);
        }
        String jsonString = jsonLevel.toString();
        JSONTokener tokener = new JSONTokener(jsonString);
        JSONObject root = null;
        String packName = null;
        try {
            root = (JSONObject)tokener.nextValue();
            packName = root.getString("packName");
        } catch(Exception e) {
            Log.e("GDTR", "Failed to parse pack.def.");
            e.printStackTrace();
            root = null;
        }
        return packName;
    }

    /**
     * Expects MM:SS:HH with two-digit fields at offsets 0, 3 and 6, and returns the total in
     * hundredths of a second. Example: "01:23:45" gives (60 + 23) * 100 + 45 = 8345. Null gives 0.
     */
    private static int parseTime(String timeString) {
        int seconds = 0;
        if(timeString != null) {
            int hundredths = Integer.parseInt(timeString.substring(6, 8));
            int secs = Integer.parseInt(timeString.substring(3, 5));
            int minutes = Integer.parseInt(timeString.substring(0, 2));
            seconds = minutes * 60 + secs;
            // Treat the split seconds as hundredths of a second.
            seconds = seconds * 100 + hundredths;
        }
        return seconds;
    }

    /**
     * Returns null when the file is missing or parsing fails; a read error is logged and also
     * leaves null.
     */
    private LevelData loadLevelFile(File file) {
        FileReader r;
        try {
            r = new FileReader(file);
        } catch(FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        LevelData level = null;
        try {
            level = parseLevel(r);
            r.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Synchronized on the loader, so concurrent loads parse one at a time. Reads the whole input,
     * then requires name, start, goal and points. Scheme is optional, and star times are set only
     * when all three star keys exist. Any exception, including a missing key or a non-object root,
     * is logged and gives null.
     */
    private synchronized LevelData parseLevel(Reader in) throws IOException {
        StringBuilder jsonLevel = new StringBuilder();
        char[] buffer = new char[64000];
        int length;
        while((length = in.read(buffer, 0, buffer.length)) > 0) {
            jsonLevel.append(buffer, 0, length);
        }
        String jsonString = jsonLevel.toString();
        JSONTokener tokener = new JSONTokener(jsonString);
        JSONObject root = null;
        LevelData level;
        try {
            root = (JSONObject)tokener.nextValue();
            String name = root.getString("name");
            level = new LevelData(name);
            // Add starting position.
            JSONArray startArray = root.getJSONArray("start");
            // Start coordinates are read as ints, and y is negated to match the flipped axis used
            // for points.
            double x = startArray.getInt(0);
            double y = startArray.getInt(1);
            level.setStart(x, -y);
            // Add goal position.
            JSONArray goalArray = root.getJSONArray("goal");
            if(root.has("scheme")) {
                level.setScheme(root.getString("scheme"));
            }
            // Only the goal's x is kept.
            int goalX = goalArray.getInt(0);
            level.setGoalX(goalX);
            if(root.has("1-star")
                    && root.has("2-star")
                    && root.has("3-star")) {
                level.setStarTime(1, parseTime(root.getString("1-star")));
                level.setStarTime(2, parseTime(root.getString("2-star")));
                level.setStarTime(3, parseTime(root.getString("3-star")));
            }
            // Add points.
            JSONArray points = root.getJSONArray("points");
            int lastX = Integer.MIN_VALUE;
            // Points form a flat x, y list, and an odd trailing value is dropped by the integer
            // halving. X must never decrease, though equal values are allowed. Example: 0,10,
            // 5,20, 3,0 fails at the third pair because 3 < 5, and the whole level is rejected.
            for(int i = 0; i < points.length() / 2; i++) {
                int pointX = points.getInt(i * 2);
                int pointY = points.getInt(i * 2 + 1);
                if(pointX >= lastX) {
                    lastX = pointX;
                } else {
                    Log.e("GDTR",
                            "Level has non-increasing X coordinates at ("
                            + pointX + "," + pointY + ")");
                    return null;
                }
                level.addPoint(pointX, pointY);
            }
        } catch(Exception e) {
            Log.e("GDTR", "Failed to parse level.");
            e.printStackTrace();
            level = null;
        }
        return level;
    }
        
    /**
     * Opens the path inside the app assets and decodes it as UTF-8. Open or read failures are
     * logged and give null.
     */
    private LevelData loadAssetLevel(String levelFile) {
        LevelData level = null;
        try {
            InputStream i = assets.open(levelFile);
            InputStreamReader r = new InputStreamReader(i, "UTF-8");
            level = parseLevel(r);
            r.close();
        } catch(IOException e) {
            Log.e("GDTR", "Failed to load level " + levelFile, e);
        }
        return level;
    }
    
    /**
     * Each subdirectory of the custom directory is a pack, and plain files there are skipped.
     * Packs and their .gdlvl files are processed in name order, so order values and nextLevel
     * links follow file names. Accepted levels get consecutive order values continuing after the
     * last built-in one, or from 0 when there are none.
     */
    private void loadCustomLevels() {
        int order = 0;
        if(!levels.isEmpty()) {
            order = ((LevelEntry)levels.get(levels.size() - 1)).order + 1;
        }
        String dirName = customLevelsDir;
        File dir = new File(dirName);
        boolean firstLevel;
        if(!dir.isDirectory()) {
            Log.d("GDTR", "No custom levels directory " + dirName);
            return;
        }
        String[] list = dir.list();
        if(list == null || list.length == 0) {
            Log.d("GDTR", "No custom levels in custom level directory "
                    + dir);
            return;
        }
        Arrays.sort(list);
        String packDir, levelFileName, levelPackName;
        List unsortedPackLevels;
        File packFile, packDirFile;
        for(int i = 0; i < list.length; i++) {
            packDir = list[i];
            packDirFile = new File(dir, packDir);
            if(!packDirFile.isDirectory()) {
                continue;
            }
            
            String[] gdlvls = packDirFile.list(new GdlvlFilter(this));
            packFile = new File(packDirFile, "pack.def");
            String tempLevelPackName;
            // pack.def supplies the display name when present; otherwise the directory name is
            // used.
            if(packFile.exists()) {
                tempLevelPackName = readPackName(packFile);
            } else {
                tempLevelPackName = packDir;
            }
            // A pack directory without level files is not registered.
            if(gdlvls == null || gdlvls.length == 0) {
                Log.d("GDTR",
                        "No custom levels in pack directory " + packDirFile);
                continue;
            }
            levelPackName = tempLevelPackName;
            Arrays.sort(gdlvls);
            firstLevel = false;
            unsortedPackLevels = new ArrayList(gdlvls.length);
            for(int j = 0; j < gdlvls.length; j++) {
                levelFileName = gdlvls[j];
                LevelEntry entry = new LevelEntry();
                File levelFile = new File(packDirFile, levelFileName);
                LevelData data = loadLevelFile(levelFile);
                // Unparseable files and names already used by built-in levels are skipped and
                // consume no order number.
                if(data != null && levelNames.get(data.getName()) == null) {
                    entry.packDirName = packDir;
                    entry.packName = levelPackName;
                    entry.name = data.getName();
                    entry.filename = levelFileName;
                    entry.order = order;
                    entry.scheme = data.getScheme();
                    entry.oneStarTime = data.getStarTime(1);
                    entry.twoStarTime = data.getStarTime(2);
                    entry.threeStarTime = data.getStarTime(3);
                    // Only the first accepted level in each pack is marked first, which
                    // LevelUnlocker keeps unlocked.
                    if(!firstLevel) {
                        entry.first = true;
                        firstLevel = true;
                    } else {
                        entry.first = false;
                    }
                    entry.custom = true;
                    unsortedPackLevels.add(entry);
                    order++;
                }
            }
            // Link each level in the pack to the one after it.
            for(int j = 0; j < unsortedPackLevels.size() - 1; j++) {
                ((LevelEntry)unsortedPackLevels.get(j)).nextLevel =
                    ((LevelEntry)unsortedPackLevels.get(j + 1)).getName();
            }
            Log.d("GDTR",
                    "Adding levelPack " + packDir);
            // A pack is registered under its directory name even when every file was rejected,
            // which leaves an empty list.
            levelPacks.put(packDir, unsortedPackLevels);
        }
    }

    /**
     * Returns a list of all level entries.
     * 
     * @return the level entries.
     */
    public final List getLevels() {
        return levels;
    }

    /**
     * Searches built-in entries first, then packs in directory-name order, and returns the first
     * entry whose name matches, or null. Level data is loaded on first access and cached. Entries
     * whose file is launch.gdlvl in the built-in list, or launch.json in packs, reload on every
     * call. The entry's data stays null if loading failed.
     */
    public final LevelEntry findLevel(String name) {
        Iterator iter = levels.iterator();
        while(iter.hasNext()) {
            LevelEntry entry = (LevelEntry)iter.next();
            if(!entry.name.equals(name)) continue;
                
            // Do we have level data cached?
            if(entry.data == null || entry.filename.equals("launch.gdlvl")) {
                if(!entry.custom) {
                    entry.data = loadAssetLevel(entry.filename);
                } else {
                    String levelFileName = new StringBuilder(String
                            .valueOf(customLevelsDir)).append(
                            File.separator).append(entry.filename).toString();
                    entry.data = loadLevelFile(new File(levelFileName));
                }
            }
            return entry;
        }
        Iterator iterator = levelPacks.keySet().iterator();
        while(iterator.hasNext()) {
            String levelPackName = (String)iterator.next();
            iter = ((List)levelPacks.get(levelPackName)).iterator();
            while(iter.hasNext()) {
                LevelEntry entry = (LevelEntry)iter.next();
                if(!entry.name.equals(name)) continue;
                if(entry.data == null || entry.filename.equals("launch.json")) {
                    if(!entry.custom) {
                        entry.data = loadAssetLevel(entry.filename);
                    } else {
                        String levelFileName = (new StringBuilder(
                                String.valueOf(customLevelsDir))).append(
                                File.separator).append(entry.packDirName).append(
                                File.separator).append(entry.filename).toString();
                        entry.data = loadLevelFile(new File(levelFileName));
                    }
                }
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map getLevelPacks() {
        return levelPacks;
    }

}

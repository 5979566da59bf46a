// Stand-in for the BASIC runtime's File (static, called through null): the file system and the
// assets, maps as key=value lines and lists as one item a line.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().toString();
    }

    public static String Combine(String dir, String fileName) {
        return new java.io.File(dir, fileName).toString();
    }

    /**
     * A name under the assets folder is looked up on disk here, so an asset reads as missing,
     * while B4A's File.Exists also finds assets.
     */
    public static boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public static boolean IsDirectory(String dir, String fileName) {
        return new java.io.File(dir, fileName).isDirectory();
    }

    public static boolean Delete(String dir, String fileName) {
        return new java.io.File(dir, fileName).delete();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static List ListFiles(String dir) {
        List list = new List();
        list.Initialize();
        String[] names = new java.io.File(dir).list();
        for (int i = 0; names != null && i < names.length; i++)
            list.Add(names[i]);
        return list;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return out;
    }

    private static InputStream open(String dir, String fileName) throws IOException {
        return dir.equals(ASSETS) ? BA.applicationContext.getAssets().open(fileName) : new FileInputStream(new java.io.File(dir, fileName));
    }

    /** Copies until the end of the input, then closes the input. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try {
            in.transferTo(out);
        } finally {
            in.close();
        }
    }

    public static String ReadString(String dir, String fileName) throws IOException {
        InputStream in = open(dir, fileName);
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void WriteString(String dir, String fileName, String text) throws IOException {
        OutputStream out = new FileOutputStream(new java.io.File(dir, fileName));
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static List ReadList(String dir, String fileName) throws IOException {
        List list = new List();
        list.Initialize();
        // Empty lines are dropped here, while B4A's ReadList keeps every line as an item.
        for (String line : ReadString(dir, fileName).split("\r?\n"))
            if (!line.isEmpty())
                list.Add(line);
        return list;
    }

    public static void WriteList(String dir, String fileName, List list) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getSize(); i++)
            sb.append(list.Get(i)).append('\n');
        WriteString(dir, fileName, sb.toString());
    }

    public static Map ReadMap(String dir, String fileName) throws IOException {
        Map map = new Map();
        map.Initialize();
        // Each line is split at its first '=' with no trimming, escapes or # comments, while B4A's
        // ReadMap reads the Java properties format.
        for (String line : ReadString(dir, fileName).split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq >= 0)
                map.Put(line.substring(0, eq), line.substring(eq + 1));
        }
        return map;
    }

    public static void WriteMap(String dir, String fileName, Map map) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Writes plain key=value lines without the properties-format escaping that B4A's WriteMap
        // applies.
        for (int i = 0; i < map.getSize(); i++)
            sb.append(map.GetKeyAt(i)).append('=').append(map.GetValueAt(i)).append('\n');
        WriteString(dir, fileName, sb.toString());
    }
}

// Stand-in for the BASIC runtime's counting streams: the output stream type that the files hold.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.IOException;
import java.io.OutputStream;

public class CountingStreams {
    /**
     * Only Close here, while B4A's CountingOutput also reports the bytes written.
     */
    public static class CountingOutput extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }
}

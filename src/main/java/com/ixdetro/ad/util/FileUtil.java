/*
 * Saves a single object per file in the app's private files directory using Java serialization,
 * and reads it back. The same file name must be given to both serializableToFile and
 * unSerializableFromFile. Failures are printed rather than thrown, so a failed write gives no
 * signal and a failed read returns null.
 */
package com.ixdetro.ad.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
    /**
     * 序列化对象到文件
     */
    public static void serializableToFile(Context context, String file, Object obj) {
        // obj and everything it references must be Serializable. Otherwise writeObject throws, the
        // error is printed, and the file, already truncated by openFileOutput in MODE_PRIVATE, is
        // left incomplete.
        ObjectOutputStream os = null;
        FileOutputStream fs = null;

        try {
            fs = context.openFileOutput(file, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fs);
            os.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(fs);
            closeStream(os);
        }
    }

    /**
     * 从文件里反序列化对象
     */
    public static Object unSerializableFromFile(Context context, String file) {
        // Checking existence first returns null for a missing file without the
        // FileNotFoundException that openFileInput would raise. Null also comes back for a corrupt
        // file or an unknown class, so callers cannot tell these cases apart.
        File fileObj = new File(context.getFilesDir(), file);
        if (!fileObj.exists()) {
            return null;
        }

        FileInputStream fs = null;
        ObjectInputStream os = null;
        Object result = null;

        try {
            fs = context.openFileInput(file);
            os = new ObjectInputStream(fs);

            result = os.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(fs);
            closeStream(os);
        }

        return result;
    }

    /**
     * Closes a stream, accepting null and swallowing every failure, so both finally blocks close
     * their second stream even if the first close throws.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }
}

package obvirex.filesaver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class SLAPI.
 * Saves and loads serializable objects, such as the device lists, to and from a file.
 */
public class SLAPI {

    /**
     * Writes the object to the file at path, replacing what was there.
     */
    public static void save(Object obj, String path) throws Exception {
        // Opening truncates the file at once, so a write that fails midway loses the earlier
        // content too.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))) {
            oos.writeObject(obj);
        }
    }

    /**
     * Reads back the object that save wrote to the file at path.
     */
    public static Object load(String path) throws Exception {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
            // The caller casts the result to the type that was saved; a missing file throws.
            return ois.readObject();
        }
    }
}

// Stand-in for the loader's view of the class path: reads a class-path root (a folder or a jar) as a file tree.
package host;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;

public final class ClassPath {

    @FunctionalInterface
    public interface Reader<T> {
        T read(Path root) throws IOException;
    }

    private ClassPath() {
    }

    /** Reads the root that holds a resource, given the resource's URL and its name under the root. */
    public static <T> T read(URL resource, String name, Reader<T> reader) throws IOException {
        String text = resource.toString();
        String root = text.substring(0, text.length() - name.length());
        if (!root.startsWith("jar:")) {
            return reader.read(Path.of(URI.create(root)));
        }
        URI jar = URI.create(root.substring(0, root.length() - "!/".length()));
        FileSystem open;
        try {
            open = FileSystems.newFileSystem(jar, Map.of());
        } catch (FileSystemAlreadyExistsException alreadyOpen) {
            // Another reader has the jar open: read through it and leave it to that reader to close.
            return reader.read(FileSystems.getFileSystem(jar).getPath("/"));
        }
        try (open) {
            return reader.read(open.getPath("/"));
        }
    }
}

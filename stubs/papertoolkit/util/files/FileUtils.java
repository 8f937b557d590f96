// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.util.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
	/** The whole file as text; empty when it cannot be read. */
	public static StringBuilder readFileIntoStringBuffer(File file) {
		try {
			return new StringBuilder(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return new StringBuilder();
		}
	}
}

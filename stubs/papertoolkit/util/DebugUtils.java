// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.util;

public class DebugUtils {
	public static void println(Object message) {
		System.out.println(message);
	}
}

/*
 * Parses whitespace-separated template lines into PaperTemplate objects stored by id, remembering
 * the most recent one marked default.
 */
package inria.paperoles.ui;

import java.util.HashMap;

/**
 * The score templates of doc-formats.txt, keyed by id. A line reads
 * "id portrait|landscape offsetX offsetY inkOffsetX inkOffsetY xScale yScale [default]".
 */
@SuppressWarnings("serial")
public class PaperTemplates extends HashMap<String, PaperTemplate> {

	PaperTemplate defaultTemplate = null;

	public PaperTemplate addTemplate(String line) {
		// Fewer than eight fields throws ArrayIndexOutOfBoundsException, and a non-numeric field
		// throws NumberFormatException.
		String[] fields = line.trim().split("\\s+");
		PaperTemplate template = new PaperTemplate();
		template.id = fields[0];
		// Any word but "landscape", in any case, means portrait.
		template.isPortrait = !fields[1].equalsIgnoreCase("landscape");
		template.offsetX = Integer.parseInt(fields[2]);
		template.offsetY = Integer.parseInt(fields[3]);
		template.inkOffsetX = Integer.parseInt(fields[4]);
		template.inkOffsetY = Integer.parseInt(fields[5]);
		template.xScale = Double.parseDouble(fields[6]);
		template.yScale = Double.parseDouble(fields[7]);
		// Only an exact lowercase "default" ninth field counts.
		template.isDefault = fields.length > 8 && fields[8].equals("default");
		if (template.isDefault)
			defaultTemplate = template;
		// A repeated id replaces the earlier entry.
		put(template.id, template);
		return template;
	}

	public PaperTemplate getTemplate(String id) {
		return get(id);
	}

	/**
	 * Null when no added line was marked default.
	 */
	public PaperTemplate getDefaultTemplate() {
		return defaultTemplate;
	}
}

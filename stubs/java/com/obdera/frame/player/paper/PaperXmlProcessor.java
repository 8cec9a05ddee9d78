/* Stand-in for the maker's frame library (not served): points a lecture paper's images at the unpacked course folder. */
package com.obdera.frame.player.paper;

import java.io.File;

public class PaperXmlProcessor {
	/** Image sources relative to the package (src="img/...") become files in coursePath/img. */
	public static String process(String paperXml, String coursePath) {
		return paperXml.replace("src=\"img/", "src=\"file://" + coursePath + File.separator + "img/");
	}
}

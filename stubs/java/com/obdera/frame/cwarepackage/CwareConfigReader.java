/*
 * Stand-in for the maker's frame library (not served): reads the version.xml at the root of a
 * courseware package (zip): <cwares><cware id="..." cwid="..." path="..."/>...</cwares>.
 */
package com.obdera.frame.cwarepackage;

import com.obdera.frame.log.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

public class CwareConfigReader {
	/** The package's entries, or null when the zip or its version.xml can't be read. */
	public static List<CwareConfig> read(String zipPath) {
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				ZipEntry entry = zip.getEntry("version.xml");
				if (entry == null) {
					return null;
				}
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(zip.getInputStream(entry)).getElementsByTagName("cware");
				List<CwareConfig> configs = new ArrayList<CwareConfig>();
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					configs.add(new CwareConfig(e.getAttribute("id"), e.getAttribute("cwid"), e.getAttribute("path")));
				}
				return configs;
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			Logger.error("CwareConfigReader", e.toString());
			return null;
		}
	}
}

/* Stand-in for the maker's frame library (not served): one downloadable courseware item. */
package com.obdera.frame.cwarepackage;

import java.io.Serializable;

public class Cware implements Serializable {
	private static final long serialVersionUID = 1L;
}

/* Stand-in for the maker's frame library (not served): the paper view's event listener (its callers use no methods). */
package com.obdera.frame.player.paper;

public interface PaperEventListener {
}

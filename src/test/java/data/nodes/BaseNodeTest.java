/*
 * attach keeps only the entries named like the node as its children. The node's collapsed state
 * depends on the "mName" attribute, which is read each time it is asked for.
 */
package data.nodes;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class BaseNodeTest {

	@Test
	public void attach() {
		BaseNode n = new BaseNode("item") {
			public String getLabel() {
				return name;
			}
		};
		assertTrue(n.isCollapsed());
		NodeData d = new NodeData();
		d.attributes = new HashMap<>();
		NodeAttribute at = new NodeAttribute();
		at.value = 21;
		d.attributes.put("mName", at);
		NodeEntry e = new NodeEntry(), o = new NodeEntry();
		e.name = "item";
		o.name = "other";
		d.entries = Arrays.asList(e, o);
		n.attach(d);
		assertFalse(n.isCollapsed());
		assertEquals(Arrays.asList(e), n.children);
		// Changing the value after attach changes the state, so the attribute is read live and not
		// copied.
		at.value = 20;
		assertTrue(n.isCollapsed());
		d.attributes.clear();
		d.entries = null;
		// With no attributes the node is collapsed, and null entries leave the earlier children in
		// place.
		n.attach(d);
		assertTrue(n.isCollapsed());
		assertEquals(Arrays.asList(e), n.children);
	}
}

/*
 * Mutable holder of one name string, listed in NodeData's entries.
 */
package data.nodes;

public class NodeEntry {

	public String name;
}

/*
 * Mutable holder of one int, used as NodeData's attribute values.
 */
package data.nodes;

public class NodeAttribute {

	public int value;
}

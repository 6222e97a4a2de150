/*
 * Mutable holder pairing name-keyed NodeAttribute values with a NodeEntry list.
 */
package data.nodes;

import java.util.List;
import java.util.Map;

public class NodeData {

	public Map<String, NodeAttribute> attributes;

	public List<NodeEntry> entries;
}

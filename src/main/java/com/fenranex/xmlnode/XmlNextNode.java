package com.fenranex.xmlnode;

/** A next-node element: the id of the next node and of its tree. */
public class XmlNextNode {

	/**
	 * Both ids stay null until set; this class fills in no default id or tree.
	 */
	private String id;
	private String treeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Override
	public String toString() {
		return "XmlNextNode [id=" + id + ", treeId=" + treeId + "]";
	}
}

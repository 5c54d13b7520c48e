/*
 * Orders Vec2 points by ascending x and treats equal x as equal; EditorView sorts with it before
 * joining points with lines.
 */
package se.belneza.gdtr.gui;

import java.util.Comparator;

import se.belneza.gdtr.physics.Vec2;

final class PointOrderComparator implements Comparator {
	
	final EditorView editorView;
	
	PointOrderComparator(EditorView view) {
		editorView = view;
	}
	
	@Override
	public final int compare(Object first, Object second) {
		Vec2 left = (Vec2)first;
		Vec2 right = (Vec2)second;
		return left.x > right.x ? 1 : left.x < right.x ? -1 : 0;
	}

}

// Stand-in for AndEngine's Text; nothing is drawn. It keeps its string within a fixed capacity
// (newlines not counted) and is (longest line x size / 2) wide and (lines x size) high.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final Font font;
	private final int capacity;
	private CharSequence text;

	public Text(float x, float y, Font font, CharSequence text, VertexBufferObjectManager vbom) {
		this(x, y, font, text, text.length(), vbom);
	}

	public Text(float x, float y, Font font, CharSequence text, int capacity, VertexBufferObjectManager vbom) {
		super(x, y);
		this.font = font;
		this.capacity = capacity;
		setText(text);
	}

	public CharSequence getText() { return text; }

	public void setText(CharSequence text) {
		String[] lines = text.toString().split("\n", -1);
		int letters = 0, longest = 0;
		for(String line : lines) {
			letters += line.length();
			longest = Math.max(longest, line.length());
		}
		if(letters > capacity) throw new OutOfCharactersException("Characters: maximum: '" + capacity + "' required: '" + letters + "'.");
		this.text = text;
		setWidth(longest * font.getSize() / 2);
		setHeight(lines.length * font.getSize());
	}
}

// Stand-in for AndEngine's VertexBufferObjectManager: only a handle, as nothing is drawn.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {}

// Stand-in for Minecraft: the render pipelines a blit can use.
package net.minecraft.client.renderer;

public final class RenderPipelines {
	public static final String GUI_TEXTURED = "gui_textured";

	private RenderPipelines() {
	}
}

/*
 * Shows the waystone or elevator travel menu, where the player renames the source waystone or
 * picks a destination, and sends each choice as a payload. extractRenderState, destinationIndexAt
 * and insideRenameLabel each recompute the layout from the screen size with the same formulas, so
 * they must change together. The mouse, key and char handlers share the rename state: startRename
 * begins editing, commitRename normalizes and sends the name, and cancelRename restores the saved
 * name. Clicking a destination sends a teleport request and closes the screen, and scrolling moves
 * the first visible row.
 */
package fr.zalvilio.waystone.client.gui;

import fr.zalvilio.waystone.WaystoneMod;
import fr.zalvilio.waystone.network.WaystoneDestination;
import fr.zalvilio.waystone.network.WaystoneRenamePayload;
import fr.zalvilio.waystone.network.WaystoneTeleportPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class WaystoneScreen extends Screen {
	/**
	 * Each row draws this texture at its full 200x20 size, and the hover and click tests use the
	 * same bounds.
	 */
	private static final Identifier TRAVEL_BUTTON_TEXTURE =
			WaystoneMod.id("textures/gui/travel_button.png");
	private static final int TRAVEL_BUTTON_TEXTURE_WIDTH = 200;
	private static final int TRAVEL_BUTTON_TEXTURE_HEIGHT = 20;
	private static final int TEXT = 0xFFE0E0E0;
	private static final int MUTED = 0xFFA0A0A0;
	private static final int ACCENT = 0xFF80FF20;
	private static final int HOVER_OVERLAY = 0x33FFFFFF;
	/**
	 * Rows are 4 pixels taller than the 20-pixel button, which leaves a gap between buttons that
	 * clicks ignore.
	 */
	private static final int ROW_HEIGHT = 24;
	private static final int HEADER_HEIGHT = 38;
	/**
	 * Leaves room for the current-floor and level-count lines drawn at contentY + 33 and + 46.
	 */
	private static final int ELEVATOR_HEADER_HEIGHT = 52;
	/**
	 * Caps the name both while typing and in normalizeName.
	 */
	private static final int MAX_NAME_LENGTH = 32;
	private static final String RENAME_HINT = "R";

	private final BlockPos source;
	private final boolean elevatorMode;
	private final int elevatorFloor;
	private final int elevatorFloorCount;
	private final List<WaystoneDestination> destinations;
	/**
	 * sourceName is the name on display, and renameText is the edit buffer, reset to sourceName on
	 * start and on cancel.
	 */
	private String sourceName;
	private String renameText;
	private boolean editingRename;
	/**
	 * Set when R opens editing, so the charTyped event from that same keystroke does not add an r
	 * to the name.
	 */
	private boolean skipRenameKeyChar;
	/**
	 * Requested first visible row; every use clamps it against the list size.
	 */
	private int scroll;

	public WaystoneScreen(
			BlockPos source,
			String sourceName,
			boolean elevatorMode,
			int elevatorFloor,
			int elevatorFloorCount,
			List<WaystoneDestination> destinations
	) {
		super(Component.translatable(
				elevatorMode ? "screen.waystone.elevator_title" : "screen.waystone.title"
		));
		// Null or negative inputs are replaced: a null source becomes the origin, a null list
		// becomes empty, and negative floor values become 0. The list is copied, so later changes
		// to the caller's list do not reach the screen.
		this.source = source == null ? BlockPos.ZERO : source.immutable();
		this.sourceName = normalizeName(sourceName, this.source);
		this.renameText = this.sourceName;
		this.elevatorMode = elevatorMode;
		this.elevatorFloor = Math.max(0, elevatorFloor);
		this.elevatorFloorCount = Math.max(0, elevatorFloorCount);
		this.destinations = destinations == null ? List.of() : List.copyOf(destinations);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
		extractTransparentBackground(graphics);
		int headerHeight = elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
		int visibleRows = visibleRows();
		// Example for height 240 outside elevator mode: visibleRows = min(8, 144 / 24 = 6) = 6,
		// contentHeight = 38 + 144 = 182, contentY = 29 and listY = 67.
		int contentHeight = headerHeight + Math.max(1, visibleRows) * ROW_HEIGHT;
		int contentY = (height - contentHeight) / 2;
		int buttonX = (width - TRAVEL_BUTTON_TEXTURE_WIDTH) / 2;
		int listY = contentY + headerHeight;

		centeredShadowed(graphics, title, width / 2, contentY + 6, TEXT);
		centeredShadowed(graphics, renameLabel(), width / 2, contentY + 20, editingRename ? ACCENT : MUTED);
		if (!editingRename) {
			drawRenameHint(graphics, contentY + 20);
		}

		if (elevatorMode) {
			centeredShadowed(
					graphics,
					Component.translatable("screen.waystone.elevator_current", elevatorFloor),
					width / 2,
					contentY + 33,
					MUTED
			);
			centeredShadowed(
					graphics,
					Component.translatable("screen.waystone.elevator_levels", elevatorFloorCount),
					width / 2,
					contentY + 46,
					MUTED
			);
		}

		if (destinations.isEmpty()) {
			centeredShadowed(
					graphics,
					Component.translatable(elevatorMode ? "screen.waystone.elevator_empty" : "screen.waystone.empty"),
					width / 2,
					listY + 6,
					MUTED
			);
			return;
		}

		// Clamping keeps the last page full. With 10 destinations, 6 rows and scroll 7, first =
		// min(7, 4) = 4, which shows entries 4 to 9.
		int first = Math.min(scroll, Math.max(0, destinations.size() - visibleRows));
		for (int row = 0; row < visibleRows && first + row < destinations.size(); row++) {
			WaystoneDestination destination = destinations.get(first + row);
			int buttonY = listY + row * ROW_HEIGHT;
			boolean hovered = mouseX >= buttonX && mouseX < buttonX + TRAVEL_BUTTON_TEXTURE_WIDTH
					&& mouseY >= buttonY && mouseY < buttonY + TRAVEL_BUTTON_TEXTURE_HEIGHT;
			graphics.blit(
					RenderPipelines.GUI_TEXTURED,
					TRAVEL_BUTTON_TEXTURE,
					buttonX,
					buttonY,
					0.0F,
					0.0F,
					TRAVEL_BUTTON_TEXTURE_WIDTH,
					TRAVEL_BUTTON_TEXTURE_HEIGHT,
					TRAVEL_BUTTON_TEXTURE_WIDTH,
					TRAVEL_BUTTON_TEXTURE_HEIGHT,
					TRAVEL_BUTTON_TEXTURE_WIDTH,
					TRAVEL_BUTTON_TEXTURE_HEIGHT
			);
			if (hovered) {
				// The overlay sits 2 pixels inside the button edges.
				graphics.fill(
						buttonX + 2,
						buttonY + 2,
						buttonX + TRAVEL_BUTTON_TEXTURE_WIDTH - 2,
						buttonY + TRAVEL_BUTTON_TEXTURE_HEIGHT - 2,
						HOVER_OVERLAY
				);
			}
			drawChoiceText(graphics, destination, buttonX, buttonY, TRAVEL_BUTTON_TEXTURE_WIDTH);
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Order matters here. A click on the label starts editing again from the saved name. Any
		// other click while editing commits the rename and is consumed, so it cannot also pick a
		// destination.
		if (insideRenameLabel(event.x(), event.y())) {
			startRename();
			return true;
		}

		if (editingRename) {
			commitRename();
			return true;
		}

		int index = destinationIndexAt(event.x(), event.y());
		if (index < 0) {
			return super.mouseClicked(event, doubleClick);
		}

		// The screen closes right after sending, without waiting for any reply.
		ClientPlayNetworking.send(new WaystoneTeleportPayload(source, destinations.get(index).pos()));
		onClose();
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Cleared on every key press so a stale flag cannot swallow a later character; only the R
		// branch below sets it again.
		skipRenameKeyChar = false;
		if (editingRename) {
			if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
				commitRename();
				return true;
			}

			// Escape ends only the rename and keeps the screen open. Outside editing, Escape
			// reaches Screen.keyPressed, which closes the screen.
			if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
				cancelRename();
				return true;
			}

			// Backspace on empty text falls through to Screen.keyPressed.
			if (event.key() == GLFW.GLFW_KEY_BACKSPACE && !renameText.isEmpty()) {
				renameText = renameText.substring(0, renameText.length() - 1);
				return true;
			}

			return super.keyPressed(event);
		}

		// R starts a rename only outside editing. While editing, the letter arrives through
		// charTyped instead, so the character of the keystroke that starts editing is skipped.
		if (event.key() == GLFW.GLFW_KEY_R) {
			startRename();
			skipRenameKeyChar = true;
			return true;
		}

		return super.keyPressed(event);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (skipRenameKeyChar) {
			skipRenameKeyChar = false;
			return true;
		}
		// Only allowed chat characters are appended, each as a whole code point. Once the length
		// limit is reached, the event is still consumed but nothing is added.
		if (editingRename && event.isAllowedChatCharacter()) {
			int codePoint = event.codepoint();
			if (renameText.length() < MAX_NAME_LENGTH) {
				renameText = renameText + new String(Character.toChars(codePoint));
			}
			return true;
		}

		return super.charTyped(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// When every destination fits, scroll stays put and the event is not consumed.
		if (destinations.size() <= visibleRows()) {
			return false;
		}

		int maxScroll = Math.max(0, destinations.size() - visibleRows());
		// Each event moves exactly one row, whatever the wheel amount, and a positive scrollY
		// moves toward the top. Example: with maxScroll 4, scroll 0 and scrollY -1, scroll becomes
		// 1.
		scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
		return true;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * Maps a mouse point to a destination index, or -1 if none. Example with listY 67: mouseY 92
	 * gives row 25 / 24 = 1 and buttonY 91, which is inside the button, so it returns first + 1.
	 * mouseY 113 also gives row 1 but lands in the 111..114 gap, so it returns -1.
	 */
	private int destinationIndexAt(double mouseX, double mouseY) {
		int headerHeight = elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
		int visibleRows = visibleRows();
		int contentHeight = headerHeight + Math.max(1, visibleRows) * ROW_HEIGHT;
		int contentY = (height - contentHeight) / 2;
		int buttonX = (width - TRAVEL_BUTTON_TEXTURE_WIDTH) / 2;
		int listY = contentY + headerHeight;
		if (mouseX < buttonX || mouseX >= buttonX + TRAVEL_BUTTON_TEXTURE_WIDTH || mouseY < listY) {
			return -1;
		}

		int row = ((int) mouseY - listY) / ROW_HEIGHT;
		if (row < 0 || row >= visibleRows()) {
			return -1;
		}
		int buttonY = listY + row * ROW_HEIGHT;
		// The gap between two buttons is not clickable.
		if (mouseY < buttonY || mouseY >= buttonY + TRAVEL_BUTTON_TEXTURE_HEIGHT) {
			return -1;
		}

		int index = Math.min(scroll, Math.max(0, destinations.size() - visibleRows())) + row;
		// Rows past the end of a short list return -1.
		return index >= 0 && index < destinations.size() ? index : -1;
	}

	/**
	 * Counts the rows that fit below 96 reserved pixels, clamped to 3..8. Height 150 gives 2,
	 * raised to 3; height 400 gives 12, capped at 8.
	 */
	private int visibleRows() {
		return Math.max(3, Math.min(8, (height - 96) / ROW_HEIGHT));
	}

	/**
	 * The hit box is centered, at least 80 wide, and sized to cover the label, the R hint and 34
	 * pixels of padding. It is 14 pixels tall and starts 2 pixels above the label text, which is
	 * drawn at contentY + 20.
	 */
	private boolean insideRenameLabel(double mouseX, double mouseY) {
		int headerHeight = elevatorMode ? ELEVATOR_HEADER_HEIGHT : HEADER_HEIGHT;
		int visibleRows = visibleRows();
		int contentHeight = headerHeight + Math.max(1, visibleRows) * ROW_HEIGHT;
		int contentY = (height - contentHeight) / 2;
		int labelWidth = Math.max(80, font.width(renameLabel()) + font.width(RENAME_HINT) + 34);
		int x = (width - labelWidth) / 2;
		int y = contentY + 18;
		return mouseX >= x && mouseX < x + labelWidth && mouseY >= y && mouseY < y + 14;
	}

	private void drawRenameHint(GuiGraphicsExtractor graphics, int y) {
		Component label = renameLabel();
		// The hint sits 8 pixels right of the label's right edge, found from the centered label
		// width.
		int labelRight = width / 2 + font.width(label) / 2;
		graphics.text(font, RENAME_HINT, labelRight + 8, y, ACCENT, true);
	}

	private Component renameLabel() {
		if (editingRename) {
			// The trailing underscore serves as a cursor while editing.
			return Component.translatable("screen.waystone.rename_editing", renameText + "_");
		}
		return Component.literal(sourceName);
	}

	/**
	 * Floor 0 is labeled bottom and floor count - 1 is labeled top, checked only when the count is
	 * above 0. Because the bottom check runs first, a single-floor elevator's only floor reads as
	 * bottom.
	 */
	private String elevatorDetail(WaystoneDestination destination) {
		if (destination.floorIndex() == 0) {
			return Component.translatable("screen.waystone.elevator_bottom", destination.pos().getY()).getString();
		}
		if (elevatorFloorCount > 0 && destination.floorIndex() == elevatorFloorCount - 1) {
			return Component.translatable("screen.waystone.elevator_top", destination.pos().getY()).getString();
		}
		return Component.translatable("screen.waystone.elevator_middle", destination.pos().getY()).getString();
	}

	private void drawChoiceText(GuiGraphicsExtractor graphics, WaystoneDestination destination, int rowX, int rowY, int rowWidth) {
		if (elevatorMode) {
			// Elevator rows always show the free label on the right in place of a cost.
			String free = Component.translatable("screen.waystone.elevator_free").getString();
			String label = Component.translatable("screen.waystone.elevator_go", destination.floorIndex()).getString()
					+ " - " + elevatorDetail(destination);
			drawSingleLineChoice(graphics, label, free, rowX, rowY, rowWidth);
			return;
		}

		String label = destination.name()
				+ " - "
				+ Component.translatable("screen.waystone.distance", destination.distance()).getString();
		// A cost of 0 shows the free label and any other value shows the cost.
		String cost = destination.cost() == 0
				? Component.translatable("screen.waystone.free").getString()
				: Component.translatable("screen.waystone.cost", destination.cost()).getString();
		drawSingleLineChoice(graphics, label, cost, rowX, rowY, rowWidth);
	}

	private void drawSingleLineChoice(GuiGraphicsExtractor graphics, String label, String rightText, int rowX, int rowY, int rowWidth) {
		int textY = rowY + 6;
		// Example: with rowWidth 200 and right text 30 pixels wide, rightX = rowX + 162 and the
		// label gets up to 146 pixels, never less than 24.
		int rightX = rowX + rowWidth - font.width(rightText) - 8;
		int maxLabelWidth = Math.max(24, rightX - rowX - 16);
		graphics.text(font, fit(label, maxLabelWidth), rowX + 8, textY, TEXT, true);
		graphics.text(font, rightText, rightX, textY, ACCENT, true);
	}

	// Shortens the text until it fits, ending it with an ellipsis.
	private String fit(String text, int maxWidth) {
		if (font.width(text) <= maxWidth) {
			return text;
		}

		String ellipsis = "...";
		int end = text.length();
		// Drops one char at a time until the rest plus the ellipsis fits; if nothing fits, only
		// the ellipsis is returned.
		while (end > 0 && font.width(text.substring(0, end) + ellipsis) > maxWidth) {
			end--;
		}
		return end <= 0 ? ellipsis : text.substring(0, end) + ellipsis;
	}

	private void centeredShadowed(GuiGraphicsExtractor graphics, Component component, int centerX, int y, int color) {
		// Centers the text by subtracting half its width from centerX.
		graphics.text(font, component, centerX - font.width(component) / 2, y, color, true);
	}

	private void startRename() {
		editingRename = true;
		renameText = sourceName;
	}

	private void cancelRename() {
		editingRename = false;
		renameText = sourceName;
	}

	private void commitRename() {
		// The name is normalized before it is stored and sent, so the screen shows exactly what
		// was sent. It is sent even when unchanged.
		String normalized = normalizeName(renameText, source);
		editingRename = false;
		renameText = normalized;
		sourceName = normalized;
		ClientPlayNetworking.send(new WaystoneRenamePayload(source, normalized));
	}

	/**
	 * Strips, cuts to 32 chars, then strips again so the cut leaves no trailing spaces. A null or
	 * blank name falls back to coordinates, so "   " at (10, 64, -3) becomes "10, 64, -3".
	 */
	private static String normalizeName(String name, BlockPos fallbackPos) {
		String cleaned = name == null ? "" : name.strip();
		if (cleaned.length() > MAX_NAME_LENGTH) {
			cleaned = cleaned.substring(0, MAX_NAME_LENGTH).strip();
		}
		if (cleaned.isBlank()) {
			return fallbackPos.getX() + ", " + fallbackPos.getY() + ", " + fallbackPos.getZ();
		}
		return cleaned;
	}
}

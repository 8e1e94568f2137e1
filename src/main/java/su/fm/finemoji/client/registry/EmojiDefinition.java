package su.fm.finemoji.client.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;

import su.fm.finemoji.client.animation.Animation;
import su.fm.finemoji.client.data.EmojiDelimiter;
import su.fm.finemoji.client.data.Visibility;

/**
 * Represents a complete emoji definition with all resolved properties.
 * Data holder for emoji metadata after pack loading and dimension resolution.
 *
 * The resolved name is the registry key. It equals the canonical name unless a
 * collision during registration forced a numeric suffix (e.g., "heart2").
 *
 * The canonical name is the original emoji ID (e.g., "heart") used in emoji codes.
 */
public class EmojiDefinition {
	/**
	 * The canonical name for text codes.
	 * This is what's used in emoji codes.
	 */
	private final String canonicalName;

	/**
	 * The registry key, may differ from canonicalName due to collision resolution.
	 * Initially same as canonicalName, but updated during registration if collision detected.
	 */
	private String resolvedName;

	/** Path to the emoji texture in the resource pack */
	private final ResourceLocation textureLocation;

	/** Resolved width in pixels */
	private final int width;

	/** Resolved height in pixels */
	private final int height;

	/** Resolved advance in pixels */
	private final int advance;

	/** Resolved horizontal offset */
	private final int offsetX;

	/** Resolved vertical offset */
	private final int offsetY;

	/** List of alternative names/aliases for this emoji */
	private final List<String> aliases;

	/** The pack ID this emoji belongs to */
	private final String packId;

	/** The category ID this emoji belongs to */
	private final String categoryId;

	/** Animation configuration (null if static emoji) */
	private final Animation animation;

	/** Visibility configuration */
	private final Visibility visibility;

	/** Delimiter configuration for this emoji */
	private final EmojiDelimiter delimiter;

	/**
	 * Create an emoji definition with complete metadata (used by new pack system).
	 * The canonical name is set to the emojiId initially. If collisions occur during
	 * registration, the resolved name will be updated to avoid conflicts.
	 *
	 * @param canonicalName the emoji ID used in text codes (e.g., "heart")
	 * @param textureLocation the texture resource location
	 * @param width resolved width in pixels
	 * @param height resolved height in pixels
	 * @param advance resolved advance in pixels
	 * @param offsetX resolved horizontal offset
	 * @param offsetY resolved vertical offset
	 * @param aliases list of alternative names (can be null or empty)
	 * @param packId the pack ID this emoji belongs to
	 * @param categoryId the category ID this emoji belongs to
	 */
	public EmojiDefinition(String canonicalName, ResourceLocation textureLocation, int width, int height,
						   int advance, int offsetX, int offsetY, List<String> aliases,
						   String packId, String categoryId)
	{
		// This definition is static (no animation) and VISIBLE, and its null delimiter becomes
		// EmojiDelimiter.DEFAULT in the full constructor.
		this(canonicalName, textureLocation, width, height, advance, offsetX, offsetY, aliases, packId, categoryId, null, Visibility.VISIBLE, null);
	}

	/**
	 * Create an emoji definition with complete metadata and animation (used by new pack system).
	 * The canonical name is set to the emojiId initially. If collisions occur during
	 * registration, the resolved name will be updated to avoid conflicts.
	 *
	 * @param canonicalName the emoji ID used in text codes (e.g., "heart")
	 * @param textureLocation the texture resource location
	 * @param width resolved width in pixels
	 * @param height resolved height in pixels
	 * @param advance resolved advance in pixels
	 * @param offsetX resolved horizontal offset
	 * @param offsetY resolved vertical offset
	 * @param aliases list of alternative names (can be null or empty)
	 * @param packId the pack ID this emoji belongs to
	 * @param categoryId the category ID this emoji belongs to
	 * @param animation animation configuration (null for static emoji)
	 */
	public EmojiDefinition(String canonicalName, ResourceLocation textureLocation, int width, int height,
						   int advance, int offsetX, int offsetY, List<String> aliases,
						   String packId, String categoryId, Animation animation)
	{
		// Visibility is VISIBLE, and the null delimiter becomes DEFAULT.
		this(canonicalName, textureLocation, width, height, advance, offsetX, offsetY, aliases, packId, categoryId, animation, Visibility.VISIBLE, null);
	}

	/**
	 * Create an emoji definition with complete metadata, animation, and visibility.
	 * The canonical name is set to the emojiId initially. If collisions occur during
	 * registration, the resolved name will be updated to avoid conflicts.
	 *
	 * @param canonicalName the emoji ID used in text codes (e.g., "heart")
	 * @param textureLocation the texture resource location
	 * @param width resolved width in pixels
	 * @param height resolved height in pixels
	 * @param advance resolved advance in pixels
	 * @param offsetX resolved horizontal offset
	 * @param offsetY resolved vertical offset
	 * @param aliases list of alternative names (can be null or empty)
	 * @param packId the pack ID this emoji belongs to
	 * @param categoryId the category ID this emoji belongs to
	 * @param animation animation configuration (null for static emoji)
	 * @param visibility visibility settings
	 */
	public EmojiDefinition(String canonicalName, ResourceLocation textureLocation, int width, int height,
						   int advance, int offsetX, int offsetY, List<String> aliases,
						   String packId, String categoryId, Animation animation, Visibility visibility)
	{
		// The null delimiter becomes DEFAULT. A null visibility here still becomes VISIBLE.
		this(canonicalName, textureLocation, width, height, advance, offsetX, offsetY, aliases, packId, categoryId, animation, visibility, null);
	}

	/**
	 * Create an emoji definition with complete metadata, animation, visibility, and delimiter.
	 * The canonical name is set to the emojiId initially. If collisions occur during
	 * registration, the resolved name will be updated to avoid conflicts.
	 *
	 * @param canonicalName the emoji ID used in text codes (e.g., "heart")
	 * @param textureLocation the texture resource location
	 * @param width resolved width in pixels
	 * @param height resolved height in pixels
	 * @param advance resolved advance in pixels
	 * @param offsetX resolved horizontal offset
	 * @param offsetY resolved vertical offset
	 * @param aliases list of alternative names (can be null or empty)
	 * @param packId the pack ID this emoji belongs to
	 * @param categoryId the category ID this emoji belongs to
	 * @param animation animation configuration (null for static emoji)
	 * @param visibility visibility settings (null uses VISIBLE)
	 * @param delimiter delimiter configuration (null uses DEFAULT)
	 */
	public EmojiDefinition(String canonicalName, ResourceLocation textureLocation, int width, int height,
						   int advance, int offsetX, int offsetY, List<String> aliases,
						   String packId, String categoryId, Animation animation, Visibility visibility, EmojiDelimiter delimiter)
	{
		// Aliases are copied, so later changes to the caller's list do not reach this definition.
		// A null list becomes an empty one. Null visibility and delimiter fall back to VISIBLE and
		// DEFAULT, so their getters never return null.
		this.canonicalName = canonicalName;
		this.textureLocation = textureLocation;
		this.width = width;
		this.height = height;
		this.advance = advance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.aliases = aliases != null ? new ArrayList<String>(aliases) : new ArrayList<String>();
		this.packId = packId;
		this.categoryId = categoryId;
		this.animation = animation;
		this.visibility = visibility != null ? visibility : Visibility.VISIBLE;
		this.delimiter = delimiter != null ? delimiter : EmojiDelimiter.DEFAULT;
		// Initialize resolvedName to canonicalName; collision resolution may update it
		this.resolvedName = canonicalName;
	}

	/**
	 * Create an emoji definition with minimal metadata (used for legacy system).
	 *
	 * @deprecated Use the full constructor with pack metadata instead
	 */
	@Deprecated
	public EmojiDefinition(String name, ResourceLocation textureLocation, int width, int height) {
		// The legacy form fixes advance 9 and offsets (0, 0) and has no pack or category ID.
		// Because packId is null, no pack ID ever matches this definition, and toString() uses its
		// short form.
		this(name, textureLocation, width, height, 9, 0, 0,
			Collections.<String>emptyList(), null, null, null, Visibility.VISIBLE, null);
	}

	/**
	 * Get the canonical emoji ID (used in text codes).
	 * This never changes, even if collisions force the resolved name to differ.
	 */
	public String getCanonicalName() {
		return canonicalName;
	}

	/**
	 * Get the unique registry name (the canonical name, possibly with a collision suffix).
	 * Used internally for registry lookups. May differ from canonicalName
	 * if collisions occurred during registration.
	 */
	public String getResolvedName() {
		return resolvedName;
	}

	/**
	 * Set the resolved registry name. Should only be called during registration
	 * when collision resolution is needed.
	 */
	public void setResolvedName(String resolvedName) {
		// resolvedName is the only mutable field. Changing it does not re-key any registry map
		// that already stores this definition under the old name.
		this.resolvedName = resolvedName;
	}

	/**
	 * Get the resolved name (alias for getResolvedName).
	 */
	public String getName() {
		// This returns the resolved name, not the canonical one. A suffixed duplicate of "heart"
		// gives "heart2" here but "heart" from getCanonicalName().
		return resolvedName;
	}

	public ResourceLocation getTextureLocation() {
		return textureLocation;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getAdvance() {
		return advance;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public List<String> getAliases() {
		// This is a read-only view of the internal copy, so callers cannot add or remove aliases.
		return Collections.unmodifiableList(aliases);
	}

	public String getPackId() {
		return packId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * This is the same value as getOffsetY(), widened to float.
	 */
	public float getVerticalOffset() {
		return offsetY;
	}

	public Animation getAnimation() {
		return animation;
	}

	public boolean isAnimated() {
		// A definition counts as animated exactly when an Animation object was passed in.
		return animation != null;
	}

	/**
	 * Get the visibility settings for this emoji.
	 *
	 * @return the visibility configuration
	 */
	public Visibility getVisibility() {
		return visibility;
	}

	/**
	 * Check if this emoji is visible to players.
	 *
	 * @return true if visible=true, false if visible=false
	 */
	public boolean isVisible() {
		// visibility is never null here, because the constructor replaces null with VISIBLE.
		return visibility.isVisible();
	}

	/**
	 * Get the delimiter configuration for this emoji.
	 * If not explicitly set, returns DEFAULT delimiter.
	 *
	 * @return the delimiter configuration
	 */
	public EmojiDelimiter getDelimiter() {
		return delimiter;
	}

	@Override
	public String toString() {
		String animStr = animation != null ? " " + animation.toString() : "";
		// Pack-registered definitions print the resolved name with their full metrics. Legacy
		// ones, which have null pack and category, print the canonical name and size only.
		if (packId != null && categoryId != null) {
			return String.format("EmojiDefinition{%s [%s/%s] texture=%s size=%dx%d advance=%d offset=(%d,%d) aliases=%d%s}",
				resolvedName, packId, categoryId, textureLocation, width, height, advance, offsetX, offsetY, aliases.size(), animStr);
		} else {
			return String.format("EmojiDefinition{%s texture=%s size=%dx%d%s}",
				canonicalName, textureLocation, width, height, animStr);
		}
	}
}

/*
 * Exercises pack loading end to end: a JSON pack goes through the loader into the registry. The
 * tests check delimiter inheritance, dimension resolution, aliases, name collisions, hidden
 * entries and dropped animations, and then check that unloading removes the pack from every index.
 * Other tests cover packs the loader refuses and partial delimiters that fall back to the default.
 */
package su.fm.finemoji.client.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import su.fm.finemoji.TestGame;
import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.client.registry.EmojiRegistry;

class EmojiPackTest {

    /**
     * The pack sets angle marks for all its emoji. dog overrides them with ';;' and the secret
     * category with '~', and the two cats share one canonical name across categories.
     */
    private static final String PACK = """
        {
          "id": "zoo",
          "name": "Zoo",
          "delimiter": {"start": "<", "end": ">"},
          "categories": {
            "animals": {
              "name": "Animals",
              "order": 5,
              "defaults": {"width": 10, "height": 12, "advance": 11},
              "emojis": {
                "cat": {"texture": "cat.png", "aliases": ["kitty", "котик"], "offset_y": -1},
                "dog": {"texture": "dog.png", "width": 16, "delimiter": ";;",
                        "animation": {"frame_height": 8, "frame_count": 4, "fps": 10, "loop": false}},
                "bird": {"aliases": ["tweet"]}
              }
            },
            "secret": {
              "hidden": true,
              "delimiter": "~",
              "emojis": {
                "cat": {"texture": "other:cats/grey.png"},
                "ghost": {"texture": "ghost.png", "hidden": true,
                          "animation": {"frame_height": 8, "frame_count": 0, "fps": 10}}
              }
            }
          }
        }
        """;

    static EmojiPack load(String json) {
        // fallback-id becomes the id of any pack whose JSON has no id field.
        return TestGame.loadPack("fallback-id", json);
    }

    @Test
    void packFromJsonRegistersWithResolvedMetadataAndUnloads() {
        EmojiPack pack = load(PACK);
        EmojiRegistry registry = EmojiRegistry.getInstance();
        registry.registerPack(pack);
        // The finally block unloads zoo even when an assertion fails, so a failed run leaves no
        // zoo entries in the registry for later tests.
        try {
            assertEquals(5, pack.getCategory("animals").getOrder());
            assertEquals(Integer.MAX_VALUE, pack.getCategory("secret").getOrder());
            assertFalse(pack.getCategory("secret").isVisible());
            assertFalse(pack.getCategory("animals").hasEmoji("bird"), "an emoji without texture is skipped");

            EmojiDelimiter angle = new EmojiDelimiter("<", ">");
            EmojiDefinition cat = registry.getEmojiByDelimiterAndName(angle, "cat");
            // A bare file name is placed under the mod's domain, with the category id in its path.
            // greyCat's texture already has a domain and is kept as written.
            assertEquals("finemoji:textures/emoji/animals/cat.png", cat.getTextureLocation().toString());
            // cat sets no size of its own, so the animals defaults of 10, 12 and advance 11 apply,
            // while its own offset_y of -1 wins.
            assertEquals(10, cat.getWidth());
            assertEquals(12, cat.getHeight());
            assertEquals(11, cat.getAdvance());
            assertEquals(-1, cat.getOffsetY());
            assertSame(cat, registry.getEmojiByAlias("kitty"));
            assertSame(cat, registry.getEmojiByAlias("котик"), "the pack is read as UTF-8 on any platform");

            EmojiDefinition dog = registry.getEmojiByDelimiterAndName(new EmojiDelimiter(";;"), "dog");
            assertEquals(16, dog.getWidth(), "the entry overrides the category default");
            assertEquals(4, dog.getAnimation().getFrameCount());
            assertFalse(dog.getAnimation().isLoop());
            // fps 10 gives 1000 / 10 = 100 ms per frame.
            assertEquals(100, dog.getAnimation().getFrameDurationMs());

            EmojiDefinition greyCat = registry.getEmojiByDelimiterAndName(new EmojiDelimiter("~"), "cat");
            assertEquals("other:cats/grey.png", greyCat.getTextureLocation().toString());
            // secret has no defaults block, so the width and advance come out as the base values 8
            // and 9.
            assertEquals(8, greyCat.getWidth(), "no defaults: the base size");
            assertEquals(9, greyCat.getAdvance());
            Set<String> resolved = registry.getDefinitionsByCanonicalName("cat").stream()
                .map(EmojiDefinition::getResolvedName).collect(Collectors.toSet());
            // Only the set of names is asserted, not which cat received the suffix.
            assertEquals(Set.of("cat", "cat2"), resolved, "the name collision is suffixed");

            EmojiDefinition ghost = registry.getEmojiByDelimiterAndName(new EmojiDelimiter("~"), "ghost");
            // frame_count 0 fails Animation's check, and the loader keeps the emoji without an
            // animation.
            assertNotNull(ghost, "a bad animation is dropped, the emoji stays");
            assertNull(ghost.getAnimation());
            assertFalse(ghost.isVisible());
            // Fifty draws give a hidden emoji many chances to appear if the random pick ignored
            // visibility.
            for (int i = 0; i < 50; i++) {
                assertTrue(registry.getRandomEmoji().isVisible());
            }
            // Uses containsAll rather than equals, because other loaded packs add their own
            // delimiters.
            assertTrue(registry.getUniqueDelimiters().containsAll(Set.of(angle, new EmojiDelimiter(";;"))));
        } finally {
            registry.unloadPack("zoo");
        }
        assertNull(registry.getPack("zoo"));
        assertTrue(registry.getDefinitionsByCanonicalName("cat").isEmpty());
        assertNull(registry.getEmojiByAlias("kitty"));
        assertNull(registry.getEmojiByDelimiterAndName(new EmojiDelimiter("<", ">"), "cat"));
        assertNull(registry.getEmojiByName("dog"));
        // The angle delimiter must leave the set once its last user is unloaded, or the parser
        // would keep scanning for '<'.
        assertFalse(registry.getUniqueDelimiters().contains(new EmojiDelimiter("<", ">")));
    }

    @Test
    void loaderRefusesPacksItCannotUse() {
        assertNull(load("{\"categories\": {\"a\": {\"emojis\": {}}}}"), "no name");
        assertNull(load("{\"name\": \"x\"}"), "no categories");
        assertNull(load("{\"name\": \"x\", \"categories\": {\"a\": 1}}"), "no valid category");
        assertNull(load("{\"name\": "), "broken JSON");
        // A category with no emojis still counts as valid, so this pack loads, and since its JSON
        // has no id it takes the name passed to loadPack.
        assertEquals("fallback-id", load("{\"name\": \"x\", \"categories\": {\"a\": {}}}").getId());
    }

    @Test
    void delimiterFormsAndInheritance() {
        // plain sets no delimiter anywhere. bad gives its category a delimiter with an empty start
        // and gives b a delimiter with no end.
        EmojiPack pack = load("""
            {"name": "d", "categories": {
              "plain": {"emojis": {"a": {"texture": "a.png"}}},
              "bad": {"delimiter": {"start": "", "end": ">"}, "emojis": {"b": {"texture": "b.png", "delimiter": {"start": "["}}}}
            }}""");
        EmojiCategory plain = pack.getCategory("plain");
        EmojiCategory bad = pack.getCategory("bad");
        assertEquals(EmojiDelimiter.DEFAULT, plain.getEmoji("a").getDelimiter(plain, pack));
        assertEquals(EmojiDelimiter.DEFAULT, bad.getEmoji("b").getDelimiter(bad, pack),
            "an empty start and a missing end are both ignored");
        // Checks the length prefix in getKey: without it, both pairs would give 'abc'.
        assertFalse(new EmojiDelimiter("a", "bc").getKey().equals(new EmojiDelimiter("ab", "c").getKey()));
    }
}

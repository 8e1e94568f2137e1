package su.fm.finemoji.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.texture.TextureManager;

import org.lwjgl.opengl.GL11;

import su.fm.finemoji.Finemoji;
import su.fm.finemoji.client.data.EmojiCategory;
import su.fm.finemoji.client.data.EmojiPack;
import su.fm.finemoji.client.gui.layout.CategorySection;
import su.fm.finemoji.client.gui.layout.EmojiLayoutEntry;
import su.fm.finemoji.client.gui.settings.EmojiGuiSettings;
import su.fm.finemoji.client.registry.EmojiDefinition;
import su.fm.finemoji.client.registry.EmojiRegistry;
import su.fm.finemoji.client.render.EmojiRenderer;

/**
 * Область контента GUI панели эмодзи.
 * Отрисовывает секции категорий (избранное, недавнее, обычные категории)
 * с заголовками и сетками эмодзи.
 *
 * Использует scissor test для обрезки контента по границам viewport.
 */
public class ContentArea {

    // -------------------------------------------------------------------------
    //  Константы
    // -------------------------------------------------------------------------
    private static final int EMOJI_SIZE = 8; // Размер самого эмодзи (vanilla шрифт)
    /**
     * One grid step is EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP = 13 px. Column count, cell positions,
     * grid heights and getEmojiAt all multiply or divide by that step.
     */
    private static final int EMOJI_BUTTON_SIZE = 12; // Визуальный размер кнопки (8x8 эмодзи + 2px padding с каждой стороны)
    private static final int EMOJI_BUTTON_GAP = 1; // Зазор между кнопками
    private static final int CONTENT_PADDING = 3; // Горизонтальный отступ контента
    /**
     * Sets the height of the drawn header bar and of its click zone in handleMouseClick. Emoji
     * rows are offset by section.getHeaderHeight() instead.
     */
    private static final int HEADER_HEIGHT = 13; // Высота заголовка (8px текст + 5px отступы)

    // -------------------------------------------------------------------------
    //  Поля
    // -------------------------------------------------------------------------
    private int contentWidth;
    private int contentHeight;
    private int scrollOffset = 0;                                   // Текущая позиция скроллинга
    private List<CategorySection> categorySections = new ArrayList<>();
    private int totalHeight = 0;                                    // Общая высота всех секций
    private int maxScroll = 0;                                      // Максимальное значение скроллинга
    /**
     * Stays 0 until setViewportHeight is called, so until then maxScroll equals totalHeight.
     */
    private int viewportHeight = 0;                                 // Высота видимой области (из окна)
    /**
     * Only the constructor's recalculateLayout sees this as true. Every later layout carries
     * collapse flags over from the previous sections.
     */
    private boolean isFirstLayout = true;                           // Флаг первого расчёта (сохранённого состояния сворачивания ещё нет)

    // Колбэки
    private Consumer<EmojiDefinition> emojiClickListener;
    private Runnable scrollBarUpdateListener;

    // Настройки (для избранного)
    private EmojiGuiSettings settings;

    // -------------------------------------------------------------------------
    //  Конструктор
    // -------------------------------------------------------------------------

    /**
     * Создаёт область контента.
     *
     * @param contentWidth  ширина области контента
     * @param contentHeight высота области контента (обычно используется только для первоначального расчёта)
     */
    public ContentArea(int contentWidth, int contentHeight) {
        // Widths below 50 are raised to 50. That leaves usableWidth at least 44, so at least three
        // columns fit: (44 + 1) / 13 = 3.
        this.contentWidth = Math.max(contentWidth, 50); // Минимум 50
        this.contentHeight = Math.max(contentHeight, 50);
        // settings is still null here, so this first layout holds only registry categories, with
        // no Recent or favorites section.
        recalculateLayout();
    }

    // -------------------------------------------------------------------------
    //  Публичные методы конфигурации
    // -------------------------------------------------------------------------

    /**
     * Устанавливает ссылку на настройки GUI.
     */
    public void setSettings(EmojiGuiSettings settings) {
        this.settings = settings;
    }

    /**
     * Обновляет размеры области контента.
     * Пересчитывает макет только если размеры изменились.
     *
     * @param contentWidth  новая ширина
     * @param contentHeight новая высота
     */
    public void updateDimensions(int contentWidth, int contentHeight) {
        boolean changed = this.contentWidth != contentWidth || this.contentHeight != contentHeight;
        this.contentWidth = Math.max(contentWidth, 50);
        this.contentHeight = Math.max(contentHeight, 50);
        // The layout is rebuilt from the registry and settings, so this runs only when a size
        // changed.
        if (changed) {
            recalculateLayout();
        }
    }

    /**
     * Устанавливает высоту видимой области для верного расчёта maxScroll.
     */
    public void setViewportHeight(int height) {
        // Values below 10 are raised to 10. A smaller viewport raises maxScroll; a larger one
        // lowers it and can pull scrollOffset back.
        this.viewportHeight = Math.max(height, 10); // Минимум 10
        // Пересчитываем maxScroll после установки высоты viewport,
        // чтобы scrollOffset соответствовал новым ограничениям.
        clampScroll();
    }

    /**
     * Ограничивает scrollOffset в пределах [0, maxScroll].
     */
    private void clampScroll() {
        // Content shorter than the viewport gives maxScroll 0 and pins scrollOffset at 0. E.g.
        // totalHeight 300 with viewport 120 gives maxScroll 180.
        int newMaxScroll = Math.max(0, totalHeight - viewportHeight);
        if (newMaxScroll != maxScroll) {
            maxScroll = newMaxScroll;
        }
        // Together these two checks keep 0 <= scrollOffset <= maxScroll.
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    // -------------------------------------------------------------------------
    //  Layout
    // -------------------------------------------------------------------------

    public void recalculateLayout() {
        // Сохраняем состояние сворачивания перед очисткой секций
        Map<String, Boolean> collapsedState = new HashMap<>();
        // Flags are keyed by section id. Only the favorites section reads them back below;
        // category sections take their flag from settings every time.
        if (!isFirstLayout) {
            for (CategorySection section : categorySections) {
                collapsedState.put(section.getId(), section.isCollapsed());
            }
        }
        isFirstLayout = false;

        // Sections are rebuilt from scratch. Objects handed out earlier by getCategorySections are
        // no longer part of the layout.
        categorySections.clear();

        // 1. Добавляем секцию "Недавнее" в начале, если есть последние эмодзи
        if (settings != null) {
            // Recent comes first. It is added whenever the name list is non-empty, even if none of
            // the names resolve to emojis.
            List<String> recentNames = settings.getRecent();
            if (!recentNames.isEmpty()) {
                CategorySection recentSection = createRecentSection(recentNames);
                categorySections.add(recentSection);
            }

            // 2. Добавляем секцию избранного, если есть любимые эмодзи
            List<String> favoriteNames = new ArrayList<>(settings.getFavorites());
            if (!favoriteNames.isEmpty()) {
                CategorySection favoritesSection = createFavoritesSection(favoriteNames);
                // Устанавливаем флаг свёрнутости из настроек или из сохранённого состояния
                boolean isCollapsed = settings.isCategoryCollapsed(favoritesSection.getId());
                if (collapsedState.containsKey(favoritesSection.getId())) {
                    isCollapsed = collapsedState.get(favoritesSection.getId());
                }
                favoritesSection.setCollapsed(isCollapsed);
                categorySections.add(favoritesSection);
            }
        }

        // 3. Для каждой категории из реестра создаём секцию
        EmojiRegistry registry = EmojiRegistry.getInstance();
        // Categories from all packs go into one list, so the sort orders them across packs rather
        // than per pack. List.sort is stable, so equal order values keep pack iteration order.
        List<EmojiCategory> allCategories = new ArrayList<>();

        // Собираем все категории всех паков
        for (EmojiPack pack : registry.getPacks()) {
            for (EmojiCategory category : pack.getCategories().values()) {
                // Hidden categories get no section at all.
                if (category.isVisible()) {
                    allCategories.add(category);
                }
            }
        }

        // Сортируем по order
        allCategories.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));

        // Создаём секции для каждой категории
        for (EmojiCategory category : allCategories) {
            CategorySection catSection = createCategorySection(category);
            // A category whose emojis are all hidden or unresolved is dropped, unlike Recent and
            // favorites.
            if (!catSection.getEmojis().isEmpty()) { // Добавляем только непустые секции
                // Устанавливаем флаг свёрнутости из настроек
                boolean isCollapsed = settings != null ? settings.isCategoryCollapsed(catSection.getId()) : false;
                // Without settings every category starts expanded.
                catSection.setCollapsed(isCollapsed);

                categorySections.add(catSection);
            }
        }

        // 4. Рассчитываем layout внутри секций и позицию каждой секции
        int currentY = CONTENT_PADDING; // Начинаем с отступа сверху
        // Y is the section's top in content coordinates; each section starts where the previous
        // one's total height ends. E.g. a section at Y 3 with height 57 puts the next one at 60.
        for (CategorySection section : categorySections) {
            section.setY(currentY);
            // Empty sections skip the grid pass.
            if (!section.getEmojis().isEmpty()) {
                calculateSectionLayout(section);
            }
            currentY += section.getTotalHeight();
        }

        // Padding sits at both ends: totalHeight = 3 + sum of section heights + 3.
        totalHeight = currentY + CONTENT_PADDING; // Добавляем отступ снизу

        // 5. Рассчитываем максимальное значение скроллинга
        maxScroll = Math.max(0, totalHeight - viewportHeight);
        // Убеждаемся, что scrollOffset в допустимых пределах после пересчёта
        clampScroll();
    }

    /**
     * Создаёт секцию "Недавнее".
     */
    private CategorySection createRecentSection(List<String> recentNames) {
        CategorySection section = new CategorySection(CategorySection.SectionType.RECENT, "recent", "Recent");
        List<EmojiDefinition> emojis = new ArrayList<>();
        EmojiRegistry registry = EmojiRegistry.getInstance();
        for (String name : recentNames) {
            EmojiDefinition def = registry.getEmoji(name);
            // Names the registry no longer resolves are skipped; the order follows the settings
            // list.
            if (def != null) {
                emojis.add(def);
            }
        }
        section.setEmojis(emojis);
        // Recent ignores both saved and in-memory collapse flags. A toggle on it lasts only until
        // the next recalculateLayout.
        section.setCollapsed(false); // Недавнее всегда развернуто
        return section;
    }

    /**
     * Создаёт секцию избранного.
     */
    private CategorySection createFavoritesSection(List<String> favoriteNames) {
        // The id "favorites" is the key for this section's collapse flag, both in settings and
        // across re-layouts.
        CategorySection section = new CategorySection(CategorySection.SectionType.FAVORITES,
                "favorites", "Избранное");
        List<EmojiDefinition> emojis = new ArrayList<>();
        EmojiRegistry registry = EmojiRegistry.getInstance();
        for (String name : favoriteNames) {
            EmojiDefinition def = registry.getEmoji(name);
            if (def != null) {
                emojis.add(def);
            }
        }
        // The caller sets the collapse flag, merging settings with the previous layout.
        section.setEmojis(emojis);
        // Состояние свёрнутости устанавливается после создания
        return section;
    }

    /**
     * Создаёт секцию для категории из реестра.
     */
    private CategorySection createCategorySection(EmojiCategory category) {
        CategorySection section = new CategorySection(
                CategorySection.SectionType.CATEGORY,
                category.getId(),
                category.getName()
        );

        // Получаем эмодзи категории
        EmojiRegistry registry = EmojiRegistry.getInstance();
        List<EmojiDefinition> emojis = new ArrayList<>();
        // Each canonical name contributes at most one emoji: the first definition the registry's
        // set yields. Which one that is depends on the set's iteration order.
        for (String canonicalName : category.getEmojis().keySet()) {
            Set<EmojiDefinition> defs = registry.getDefinitionsByCanonicalName(canonicalName);
            if (!defs.isEmpty()) {
                // Берём первое определение
                EmojiDefinition def = defs.iterator().next();
                // If that first definition is hidden, the name is skipped even when another
                // definition in the set is visible.
                if (def.isVisible()) {
                    emojis.add(def);
                }
            }
        }
        section.setEmojis(emojis);
        return section;
    }

    /**
     * Рассчитывает layout для секции (количество колонок, позиции кнопок).
     */
    private void calculateSectionLayout(CategorySection section) {
        int usableWidth = contentWidth - CONTENT_PADDING * 2; // Учитываем отступы
        if (usableWidth <= 0) {
            // Ширина слишком мала, устанавливаем минимальный layout
            section.setColumns(1);
            section.setContentHeight(0);
            section.setEmojiLayout(new ArrayList<>());
            return;
        }
        // 1. Calculate columns
        int columns = Math.max(1, (usableWidth + EMOJI_BUTTON_GAP) / (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP));
        section.setColumns(columns);

        // 2. Calculate positions for each emoji button
        List<EmojiLayoutEntry> layout = new ArrayList<>();
        int row = 0;
        int col = 0;

        for (EmojiDefinition emoji : section.getEmojis()) {
            // Positions are relative to the top of the section's grid below its header and include
            // the padding. The first cell is at (3, 3), the next at (16, 3).
            int x = CONTENT_PADDING + col * (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP);
            int y = CONTENT_PADDING + row * (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP);

            layout.add(new EmojiLayoutEntry(emoji, x, y));

            col++;
            // Cells fill row by row; the last row may be partial.
            if (col >= columns) {
                col = 0;
                row++;
            }
        }

        section.setEmojiLayout(layout);

        // 3. Calculate content height (excluding header)
        int rows = (section.getEmojis().size() + columns - 1) / columns;
        // Rows use ceiling division; the height drops the trailing gap and adds padding top and
        // bottom. E.g. 25 emojis in 11 columns give 3 rows, so 3 * 13 - 1 + 6 = 44.
        int gridHeight = rows * (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP) - EMOJI_BUTTON_GAP + CONTENT_PADDING * 2;
        section.setContentHeight(gridHeight);
    }

    // -------------------------------------------------------------------------
    //  Отрисовка
    // -------------------------------------------------------------------------

    /**
     * Преобразует экранную Y-координату в контентную (учитывая скроллинг).
     * Используется при обработке кликов.
     */
    private int screenToContentY(int screenY, int offsetY) {
        // Inverse of contentToScreenY. With scrollOffset 40 and offsetY 20, screen Y 100 maps to
        // content Y 120, and back.
        return screenY - offsetY + scrollOffset;
    }

    /**
     * Преобразует контентную Y-координату в экранную.
     * Используется для позиционирования заголовков и эмодзи.
     */
    private int contentToScreenY(int contentY, int offsetY) {
        return contentY - scrollOffset + offsetY;
    }

    /**
     * Рендерит всё содержимое области контента.
     *
     * @param offsetX       смещение по X относительно экрана
     * @param offsetY       смещение по Y относительно экрана
     * @param mouseX        позиция мыши по X (для hover‑эффектов)
     * @param mouseY        позиция мыши по Y (для hover‑эффектов)
     * @param textureManager менеджер текстур Minecraft (для эмодзи)
     * @param scaledResolution разрешение экрана (для scissor test)
     */
    public void draw(int offsetX, int offsetY, int mouseX, int mouseY,
                     TextureManager textureManager, ScaledResolution scaledResolution) {
        // With no sections, no scissor or blend state is touched at all.
        if (categorySections.isEmpty()) {
            return; // Нечего рисовать
        }
        // Enable scissor test to clip content
        enableScissor(offsetX, offsetY, scaledResolution);
        // Включаем блендинг для прозрачности эмодзи
        GL11.glEnable(GL11.GL_BLEND);
        // Blending stays on for every section, so header bars and hover fills draw translucent.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Отрисовываем каждую секцию
        for (CategorySection section : categorySections) {
            // Рассчитываем позицию секции на экране
            int sectionContentY = section.getY();
            // A section is skipped only when it lies wholly more than 10 px outside the viewport.
            // The scissor clips anything partly visible.
            int sectionScreenY = contentToScreenY(sectionContentY, offsetY);
            // Проверяем, видима ли секция (грубый culling)
            if (sectionScreenY + section.getTotalHeight() < offsetY - 10 ||
                    sectionScreenY > offsetY + viewportHeight + 10) {
                continue;
            }
            // Draw section header (if present)
            if (section.hasHeader()) {
                drawSectionHeader(section, offsetX, sectionScreenY);
            }
            // Draw emojis (if not collapsed)
            if (!section.isCollapsed()) {
                // Collapsed sections still draw their header.
                int headerHeight = section.getHeaderHeight();
                int emojiScreenY = sectionScreenY + headerHeight;
                drawSectionEmojis(section, offsetX, offsetY, emojiScreenY, mouseX, mouseY, textureManager);
            }
        }
        // Disable blend and scissor test
        GL11.glDisable(GL11.GL_BLEND);
        // Resets the color to opaque white so later drawing is not tinted by the last quad color.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        disableScissor();
    }

    /**
     * Включает scissor test для обрезки контента по viewport.
     */
    private void enableScissor(int offsetX, int offsetY, ScaledResolution scaledRes) {
        // glScissor takes window pixels with the origin at the bottom-left, while GUI coordinates
        // are scaled with the origin at the top-left. So values are multiplied by the scale and Y
        // is flipped.
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // Convert coordinates from scaled resolution to real resolution
        float scale = scaledRes.func_78325_e(); // getScaleFactor()
        // Учитываем рамку окна: область контента начинается смещённой на 1 пиксель внутрь
        int borderWidth = 1;
        // The 1 px border trims one pixel on the left and one on the bottom; the right and top
        // edges stay in place.
        int scissorX = (int) ((offsetX + borderWidth) * scale);
        int scissorWidth = (int) ((contentWidth - borderWidth) * scale);
        int scaledHeight = scaledRes.func_78328_b(); // getScaledHeight()
        int pixelHeight = (int) (scaledHeight * scale);
        // E.g. scale 2, scaled height 240, offsetY 40, viewport 100: scissorY = (240 - 40 - 100 +
        // 1) * 2 = 202 and scissorHeight = 99 * 2 = 198.
        int scissorY = (int) ((scaledHeight - offsetY - viewportHeight + borderWidth) * scale);
        int scissorHeight = (int) ((viewportHeight - borderWidth) * scale);
        // Clamp to screen bounds
        if (scissorY < 0) {
            // The box reaches below the window: height is cut by the overshoot so the top edge
            // stays put.
            scissorHeight = Math.max(0, scissorHeight + scissorY); // adjust height
            scissorY = 0;
        }
        if (scissorY + scissorHeight > pixelHeight) {
            // Height is cut so the box ends at the top of the window.
            scissorHeight = Math.max(0, pixelHeight - scissorY);
        }
        GL11.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    /**
     * Отключает scissor test.
     */
    private void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * Рисует заголовок секции (тёмная полоса с названием и стрелкой).
     */
    private void drawSectionHeader(CategorySection section, int x, int y) {
        // Заголовок секции: тёмная полоса, не доходящая 3px до правого края
        int headerX = x; // Начинаем с 0, как обычные ячейки
        // The bar spans from the content's left edge, with no padding, to 3 px short of the right
        // edge.
        int headerWidth = contentWidth - 3; // Не доходим до правого края на 3px

        // Рисуем тёмный фон заголовка (60% непрозрачности)
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.15f, 0.15f, 0.15f, 0.6f); // Полупрозрачный тёмный
        GL11.glBegin(GL11.GL_QUADS);
        // Drawn with texturing off so the flat color shows; texture and white are restored after.
        GL11.glVertex2i(headerX, y + HEADER_HEIGHT);
        GL11.glVertex2i(headerX + headerWidth, y + HEADER_HEIGHT);
        GL11.glVertex2i(headerX + headerWidth, y);
        GL11.glVertex2i(headerX, y);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Draw collapse arrow
        drawCollapseArrow(headerX + 4, y + 3, section.isCollapsed());
        // Отрисовываем текст названия секции через Minecraft font renderer
        try {
            // Any exception here only drops the title; the bar and arrow are already drawn.
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71466_p != null) {
                // Text starts 15 px in so it clears the arrow at +4, which is at most 6 px wide.
                mc.field_71466_p.func_78276_b(section.getDisplayName(), headerX + 15, y + 3, 0xA0A0A0); // Смещаем вправо для стрелки
            }
        } catch (Exception e) {
            // Если Minecraft недоступен, текст не рисуется
        }
    }

    /**
     * Рисует стрелку сворачивания (пикселированную).
     */
    private void drawCollapseArrow(int x, int y, boolean isCollapsed) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.6f, 0.6f, 0.6f, 0.8f);
        // Each cell is 2x2 and cells step by 1 px, so neighbours overlap into a 2 px thick line.
        int pixelSize = 2; // Размер в "мини" пикселях

        if (isCollapsed) {
            // Пикселированная стрелка вправо (►)
            drawPixelSquare(x + 0, y + 0, pixelSize);
            // Cells at x 0, 1, 2, 1, 0 over y 0 to 4 form a 4x6 px right-pointing shape.
            drawPixelSquare(x + 1, y + 1, pixelSize);
            drawPixelSquare(x + 2, y + 2, pixelSize);
            drawPixelSquare(x + 1, y + 3, pixelSize);
            drawPixelSquare(x + 0, y + 4, pixelSize);
        } else {
            // Пикселированная стрелка вниз (▼)
            drawPixelSquare(x + 0, y + 1, pixelSize);
            // Cells at x 0 and 4, then 1 and 3, then 2, over y 1 to 3, form a 6x4 px downward
            // shape.
            drawPixelSquare(x + 4, y + 1, pixelSize);

            drawPixelSquare(x + 1, y + 2, pixelSize);
            drawPixelSquare(x + 3, y + 2, pixelSize);

            drawPixelSquare(x + 2, y + 3, pixelSize);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Texturing is restored, but the current color is left at translucent grey, not white.
        GL11.glColor4f(0.8f, 0.8f, 0.8f, 0.6f);
    }

    /**
     * Рисует один пиксель стрелки (квадратик pixelSize x pixelSize).
     */
    private void drawPixelSquare(int x, int y, int pixelSize) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(x, y + pixelSize);
        GL11.glVertex2i(x + pixelSize, y + pixelSize);
        GL11.glVertex2i(x + pixelSize, y);
        GL11.glVertex2i(x, y);
        GL11.glEnd();
    }

    /**
     * Рисует эмодзи секции.
     */
    private void drawSectionEmojis(CategorySection section, int x, int offsetY, int emojiScreenY,
                                   int mouseX, int mouseY, TextureManager textureManager) {
        // Рисуем каждый эмодзи в сетке
        for (EmojiLayoutEntry entry : section.getEmojiLayout()) {
            // X has no scroll term; only Y scrolls.
            int buttonScreenX = x + entry.x;
            int buttonScreenY = emojiScreenY + entry.y;
            // Оптимизация: не рисуем за пределами экрана
            if (buttonScreenY + EMOJI_BUTTON_SIZE < offsetY ||
                    buttonScreenY > offsetY + viewportHeight) {
                continue;
            }
            // Проверяем, наведена ли мышь на эту ячейку
            boolean isHovered = mouseX >= buttonScreenX && mouseX < buttonScreenX + EMOJI_BUTTON_SIZE &&
                    mouseY >= buttonScreenY && mouseY < buttonScreenY + EMOJI_BUTTON_SIZE;
            // Рисуем фон ячейки и эмодзи
            drawEmojiButton(entry.emoji, buttonScreenX, buttonScreenY, isHovered);
        }
    }

    /**
     * Отрисовывает одну ячейку эмодзи (фон + изображение).
     *
     * @param emoji     определение эмодзи
     * @param buttonX   экранная X‑координата ячейки
     * @param buttonY   экранная Y‑координата ячейки
     * @param isHovered наведена ли мышь на ячейку
     */
    private void drawEmojiButton(EmojiDefinition emoji, int buttonX, int buttonY, boolean isHovered) {
        // Null entries draw nothing.
        if (emoji == null) return;
        // Рисуем фон ячейки при наведении (полупрозрачный цвет #30D8D9)
        if (isHovered) {
            // Цвет #30D8D9 с прозрачностью около 30% (76/255)
            int hoverColor = 0x30D8D9;
            // 76 of 255 is about 30% opacity; combined, the color is 0x4C30D8D9.
            int hoverAlpha = 76;
            // Формируем цвет с альфа-каналом
            int argb = (hoverAlpha << 24) | hoverColor;
            // Отрисовываем фон ячейки с цветом при наведении
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            drawFilledRectARGB(buttonX, buttonY, buttonX + EMOJI_BUTTON_SIZE,
                    buttonY + EMOJI_BUTTON_SIZE, argb);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Отрисовываем эмодзи в центре ячейки
        int emojiOffsetX = (EMOJI_BUTTON_SIZE - EMOJI_SIZE) / 2;
        // (12 - 8) / 2 = 2 px inset on each side centres the 8 px emoji in its button.
        int emojiOffsetY = (EMOJI_BUTTON_SIZE - EMOJI_SIZE) / 2;
        int emojiX = buttonX + emojiOffsetX;
        int emojiY = buttonY + emojiOffsetY;
        // Используем EmojiRenderer для рендеринга эмодзи
        EmojiRenderer.renderEmoji(emoji, emojiX, emojiY, 0xFFFFFF, false);
        // Сбрасываем цвет
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Отрисовывает прямоугольник с цветом ARGB.
     */
    private static void drawFilledRectARGB(int x1, int y1, int x2, int y2, int argb) {
        // Извлекаем компоненты цвета
        float alpha = ((argb >> 24) & 0xFF) / 255.0f;
        // Alpha comes from the top byte, so a plain 0xRRGGBB value would draw fully transparent.
        float red = ((argb >> 16) & 0xFF) / 255.0f;
        float green = ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (argb & 0xFF) / 255.0f;
        GL11.glColor4f(red, green, blue, alpha);
        drawFilledRect(x1, y1, x2, y2);
    }

    /**
     * Отрисовывает заполненный прямоугольник текущим цветом.
     */
    private static void drawFilledRect(int x1, int y1, int x2, int y2) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(x1, y2);
        GL11.glVertex2i(x2, y2);
        GL11.glVertex2i(x2, y1);
        GL11.glVertex2i(x1, y1);
        GL11.glEnd();
    }

    // -------------------------------------------------------------------------
    //  Обработка ввода
    // -------------------------------------------------------------------------

    /**
     * Обрабатывает прокрутку колёсиком мыши.
     *
     * @param delta прокрутка (положительное увеличивает смещение, иначе уменьшает)
     */
    public void handleMouseWheel(int delta) {
        int scrollAmount = 36; // Шаг прокрутки в пикселях
        // Only the sign of delta is used: each step moves 36 px, and delta 0 counts as scrolling
        // up.
        scrollOffset += delta > 0 ? scrollAmount : -scrollAmount;
        clampScroll();
    }

    /**
     * Обрабатывает клик мыши по области контента.
     *
     * @param offsetX смещение по X относительно экрана
     * @param offsetY смещение по Y относительно экрана
     * @param mouseX  позиция мыши по X
     * @param mouseY  позиция мыши по Y
     * @param button  кнопка мыши (0 - левая, 1 - правая, 2 - средняя)
     * @return true, если клик был обработан
     */
    public boolean handleMouseClick(int offsetX, int offsetY, int mouseX, int mouseY, int button) {
        // Преобразуем экранную координату в контентную
        int contentRelativeX = mouseX - offsetX;
        // X is relative to the content's left edge; Y becomes a content coordinate that includes
        // scroll.
        int contentRelativeY = screenToContentY(mouseY, offsetY);
        // 1. Проверяем клики по заголовкам секций (для сворачивания)
        for (CategorySection section : categorySections) {
            // Headers of all sections are tested before any emoji, so a header always wins an
            // overlap.
            if (!section.hasHeader()) {
                continue;
            }
            int sectionContentY = section.getY();
            int headerEndY = sectionContentY + HEADER_HEIGHT;
            // Проверяем, в пределах ли X и Y заголовка
            if (contentRelativeX >= 0 && contentRelativeX < contentWidth
                    && contentRelativeY >= sectionContentY && contentRelativeY < headerEndY) {
                // Клик по заголовку - сворачиваем/разворачиваем секцию
                section.toggleCollapsed();
                // Сохраняем состояние в настройках
                if (settings != null) {
                    // Saved before recalculateLayout, which reads category flags back from
                    // settings. In the other order, a category section's toggle would be undone.
                    settings.setCategoryCollapsed(section.getId(), section.isCollapsed());
                }
                // Пересчитываем layout
                recalculateLayout();
                // Уведомляем об обновлении scrollbar
                if (scrollBarUpdateListener != null) {
                    // The listener runs after the layout, so it sees the new totalHeight and
                    // maxScroll.
                    scrollBarUpdateListener.run();
                }
                return true;
            }
        }
        // 2. Проверяем клики по эмодзи
        for (CategorySection section : categorySections) {
            // Пропускаем свёрнутые секции
            if (section.isCollapsed()) {
                // Emojis in collapsed sections cannot be clicked.
                continue;
            }
            int sectionContentY = section.getY();
            int emojiStartY = sectionContentY + section.getHeaderHeight();
            for (EmojiLayoutEntry entry : section.getEmojiLayout()) {
                // Позиция эмодзи в контентных координатах
                int emojiContentY = emojiStartY + entry.y;
                int emojiContentX = entry.x;

                // Проверяем, в пределах ли курсор эмодзи
                if (contentRelativeX >= emojiContentX
                        && contentRelativeX < emojiContentX + EMOJI_BUTTON_SIZE
                        && contentRelativeY >= emojiContentY
                        && contentRelativeY < emojiContentY + EMOJI_BUTTON_SIZE) {
                    // Обрабатываем клик в зависимости от кнопки мыши
                    if (button == 0) { // Левый клик - отправка эмодзи
                        if (emojiClickListener != null) {
                            emojiClickListener.accept(entry.emoji);
                        }
                    } else if (button == 2) { // Средняя кнопка - в избранное
                        if (settings != null) {
                            // Toggling changes the favorites section, so the layout is rebuilt
                            // right after.
                            settings.toggleFavorite(entry.emoji.getCanonicalName());
                            // Пересчитываем layout, так как состав секции избранного изменился
                            recalculateLayout();
                            // Уведомляем об обновлении
                            if (scrollBarUpdateListener != null) {
                                scrollBarUpdateListener.run();
                            }
                        } else {
                            Finemoji.LOG.warn("[ContentArea] settings is null!");
                        }
                    }
                    // Any button over an emoji consumes the click, including the right button,
                    // which does nothing here.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Устанавливает слушатель клика по эмодзи.
     */
    public void setEmojiClickListener(Consumer<EmojiDefinition> listener) {
        this.emojiClickListener = listener;
    }

    /**
     * Устанавливает слушатель обновления scrollbar.
     */
    public void setScrollBarUpdateListener(Runnable listener) {
        this.scrollBarUpdateListener = listener;
    }

    // -------------------------------------------------------------------------
    //  Методы скроллинга
    // -------------------------------------------------------------------------

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Добавляет смещение к текущей прокрутке.
     *
     * @param delta смещение в пикселях
     */
    public void scroll(int delta) {
        scrollOffset += delta;
        clampScroll();
        // Уведомляем о необходимости обновления scrollbar
        if (scrollBarUpdateListener != null) {
            scrollBarUpdateListener.run();
        }
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        clampScroll();
        // Уведомляем о необходимости обновления scrollbar
        if (scrollBarUpdateListener != null) {
            scrollBarUpdateListener.run();
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getMaxScroll() {
        return maxScroll;
    }

    public List<CategorySection> getCategorySections() {
        // Returns a new list on each call. The sections inside are the same objects the area uses
        // and are replaced on the next recalculateLayout.
        return new ArrayList<>(categorySections);
    }

    // -------------------------------------------------------------------------
    //  Методы для работы с категориями
    // -------------------------------------------------------------------------

    /**
     * Получает эмодзи по позиции в сетке.
     *
     * @param gridX      координата X в сетке
     * @param gridY      координата Y в сетке
     * @return EmojiDefinition или null, если ячейка пустая
     */
    public EmojiDefinition getEmojiAt(int gridX, int gridY) {
        // Возвращает первое совпадение среди развёрнутых секций
        for (CategorySection section : categorySections) {
            if (section.isCollapsed()) {
                continue;
            }
            for (EmojiLayoutEntry entry : section.getEmojiLayout()) {
                // Конвертируем позицию entry (пиксели внутри секции) в номер строки и колонки
                int entryGridY = entry.y / (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP);
                int entryGridX = entry.x / (EMOJI_BUTTON_SIZE + EMOJI_BUTTON_GAP);

                if (entryGridX == gridX && entryGridY == gridY) {
                    return entry.emoji;
                }
            }
        }
        return null;
    }

    /**
     * Получает количество строк в сетке.
     */
    public int getGridRows() {
        int totalRows = 0;
        for (CategorySection section : categorySections) {
            if (!section.isCollapsed() && !section.getEmojis().isEmpty()) {
                int columns = section.getColumns();
                // Same ceiling division as calculateSectionLayout; rows of all expanded, non-empty
                // sections are summed, headers not counted.
                int rows = (section.getEmojis().size() + columns - 1) / columns;
                totalRows += rows;
            }
        }
        return totalRows;
    }

    /**
     * Получает количество колонок в сетке.
     */
    public int getGridColumns() {
        // Возвращаем количество колонок первой секции, где оно задано
        for (CategorySection section : categorySections) {
            // Sections laid out by calculateSectionLayout share contentWidth and so the same
            // column count.
            if (section.getColumns() > 0) {
                return section.getColumns();
            }
        }
        return 1;
    }

}

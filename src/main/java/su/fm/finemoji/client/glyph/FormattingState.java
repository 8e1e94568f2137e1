package su.fm.finemoji.client.glyph;

/**
 * Состояние форматирования текста на момент глифа.
 * 
 * Нужно для правильного восстановления цвета и форматирования
 * после эмоджи: FormattingState передаётся от глифа к глифу.
 */
public class FormattingState {
    // Текущий цвет текста (Minecraft)
    private final int color;
    
    // Флаги форматирования (§l, §m, §n, §o, §k)
    private final boolean bold;
    private final boolean italic;
    private final boolean underline;
    private final boolean strikethrough;
    private final boolean obfuscated;
    
    // Цвета Minecraft (0-15)
    public static final int COLOR_BLACK = 0;
    public static final int COLOR_DARK_BLUE = 1;
    public static final int COLOR_DARK_GREEN = 2;
    public static final int COLOR_DARK_CYAN = 3;
    public static final int COLOR_DARK_RED = 4;
    public static final int COLOR_DARK_PURPLE = 5;
    public static final int COLOR_GOLD = 6;
    public static final int COLOR_GRAY = 7;
    public static final int COLOR_DARK_GRAY = 8;
    public static final int COLOR_BLUE = 9;
    public static final int COLOR_GREEN = 10;
    public static final int COLOR_CYAN = 11;
    public static final int COLOR_RED = 12;
    public static final int COLOR_MAGENTA = 13;
    public static final int COLOR_YELLOW = 14;
    public static final int COLOR_WHITE = 15;
    /**
     * This value lies outside 0..15, so it can never collide with a real colour index.
     * getMinecraftColor maps it to white.
     */
    public static final int COLOR_RESET = -1; // Специальное значение для сброса
    
    /**
     * Создание состояния форматирования.
     */
    public FormattingState(int color, boolean bold, boolean italic, boolean underline, 
                          boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }
    
    /**
     * Начальное состояние (сброс).
     */
    public static final FormattingState RESET = new FormattingState(COLOR_RESET, false, false, false, false, false);
    
    /**
     * Изменить цвет.
     */
    public FormattingState withColor(int newColor) {
        // Every with* method returns a new instance and leaves this one untouched. That is what
        // lets one state object be shared by many glyph entries and by the RESET constant.
        return new FormattingState(newColor, bold, italic, underline, strikethrough, obfuscated);
    }
    
    /**
     * Включить/выключить жирность.
     */
    public FormattingState withBold(boolean newBold) {
        return new FormattingState(color, newBold, italic, underline, strikethrough, obfuscated);
    }
    
    /**
     * Включить/выключить курсив.
     */
    public FormattingState withItalic(boolean newItalic) {
        return new FormattingState(color, bold, newItalic, underline, strikethrough, obfuscated);
    }
    
    /**
     * Включить/выключить подчёркивание.
     */
    public FormattingState withUnderline(boolean newUnderline) {
        return new FormattingState(color, bold, italic, newUnderline, strikethrough, obfuscated);
    }
    
    /**
     * Включить/выключить зачёркивание.
     */
    public FormattingState withStrikethrough(boolean newStrikethrough) {
        return new FormattingState(color, bold, italic, underline, newStrikethrough, obfuscated);
    }
    
    /**
     * Включить/выключить обфускацию.
     */
    public FormattingState withObfuscated(boolean newObfuscated) {
        return new FormattingState(color, bold, italic, underline, strikethrough, newObfuscated);
    }
    
    // === Геттеры ===
    
    public int getColor() {
        return color;
    }
    
    public boolean isBold() {
        return bold;
    }
    
    public boolean isItalic() {
        return italic;
    }
    
    public boolean isUnderline() {
        return underline;
    }
    
    public boolean isStrikethrough() {
        return strikethrough;
    }
    
    public boolean isObfuscated() {
        return obfuscated;
    }
    
    // === Основные операции ===
    
    /**
     * Применить код форматирования и получить новое состояние.
     * 
     * Так состояние эволюционирует в TextGlyph.
     * При встрече § кода (§a, §l, §f, etc.) мы обновляем соответствующее поле
     * и получаем новый FormattingState для передачи дальше следующему глифу.
     * 
     * Пример:
     *   state1 = RESET.apply('a');  // Green
     *   state2 = state1.apply('l'); // Green + Bold
     *   state3 = state2.apply('r'); // Reset (всё очищается)
     * 
     * @param code код форматирования ('0'-'9' и 'a'-'f' для цветов, 'k'-'o' для стилей, 'r' для сброса)
     * @return Новый FormattingState с обновлённым полем
     */
    public FormattingState apply(char code) {
        // Colour codes replace only the colour and keep the style flags. Style codes only ever
        // switch a flag on, so the only way to clear one is 'r', which returns the shared RESET.
        // Example: RESET.apply('l').apply('c') is red and bold. Letter codes match either case.
        return switch (code) {
            case '0' -> withColor(COLOR_BLACK);
            case '1' -> withColor(COLOR_DARK_BLUE);
            case '2' -> withColor(COLOR_DARK_GREEN);
            case '3' -> withColor(COLOR_DARK_CYAN);
            case '4' -> withColor(COLOR_DARK_RED);
            case '5' -> withColor(COLOR_DARK_PURPLE);
            case '6' -> withColor(COLOR_GOLD);
            case '7' -> withColor(COLOR_GRAY);
            case '8' -> withColor(COLOR_DARK_GRAY);
            case '9' -> withColor(COLOR_BLUE);
            case 'a', 'A' -> withColor(COLOR_GREEN);
            case 'b', 'B' -> withColor(COLOR_CYAN);
            case 'c', 'C' -> withColor(COLOR_RED);
            case 'd', 'D' -> withColor(COLOR_MAGENTA);
            case 'e', 'E' -> withColor(COLOR_YELLOW);
            case 'f', 'F' -> withColor(COLOR_WHITE);
            case 'l', 'L' -> withBold(true);
            case 'o', 'O' -> withItalic(true);
            case 'n', 'N' -> withUnderline(true);
            case 'm', 'M' -> withStrikethrough(true);
            case 'k', 'K' -> withObfuscated(true);
            case 'r', 'R' -> RESET;
            default -> this;              // Неизвестный код, вернуть как есть
        };
    }
    
    /**
     * Проверка: является ли состояние сброшенным?
     */
    public boolean isReset() {
        // The field check also catches states that equal RESET but are separate instances. For
        // example, RESET.withBold(true).withBold(false) is a new object, yet it still counts as
        // reset.
        return this == RESET || (color == COLOR_RESET && !bold && !italic && !underline && !strikethrough && !obfuscated);
    }
    
    /**
     * Получить Minecraft цвет (0-0xFFFFFF).
     */
    public int getMinecraftColor() {
        if (color == COLOR_RESET) {
            return 0xFFFFFF; // Белый по умолчанию
        }
        
        // Таблица цветов Minecraft (RGB)
        int[] colorCodes = {
            0x000000, // 0 Black
            0x0000AA, // 1 Dark Blue
            0x00AA00, // 2 Dark Green
            0x00AAAA, // 3 Dark Cyan
            0xAA0000, // 4 Dark Red
            0xAA00AA, // 5 Dark Purple
            0xFFAA00, // 6 Gold
            0xAAAAAA, // 7 Gray
            0x555555, // 8 Dark Gray
            0x5555FF, // 9 Blue
            0x55FF55, // 10 Green
            0x55FFFF, // 11 Cyan
            0xFF5555, // 12 Red
            0xFF55FF, // 13 Magenta
            0xFFFF55, // 14 Yellow
            0xFFFFFF  // 15 White
        };
        
        // The array position equals the colour constant, e.g. COLOR_GOLD = 6 gives 0xFFAA00. Any
        // value outside 0..15 falls back to white, so an unexpected colour never throws.
        if (color >= 0 && color < colorCodes.length) {
            return colorCodes[color];
        }
        return 0xFFFFFF;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FormattingState{");
        // The colour is omitted when it is COLOR_RESET, so RESET prints as "FormattingState{}".
        if (color != COLOR_RESET) {
            sb.append("color=").append(color);
        }
        if (bold) sb.append("bold ");
        if (italic) sb.append("italic ");
        if (underline) sb.append("underline ");
        if (strikethrough) sb.append("strikethrough ");
        if (obfuscated) sb.append("obfuscated ");
        sb.append("}");
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        // Equality is by value over all six fields, so separately built states with the same
        // fields are equal. hashCode uses the same fields, which keeps the two consistent.
        if (this == o) return true;
        if (!(o instanceof FormattingState)) return false;
        FormattingState that = (FormattingState) o;
        return color == that.color &&
               bold == that.bold &&
               italic == that.italic &&
               underline == that.underline &&
               strikethrough == that.strikethrough &&
               obfuscated == that.obfuscated;
    }
    
    @Override
    public int hashCode() {
        int result = color;
        result = 31 * result + (bold ? 1 : 0);
        result = 31 * result + (italic ? 1 : 0);
        result = 31 * result + (underline ? 1 : 0);
        result = 31 * result + (strikethrough ? 1 : 0);
        result = 31 * result + (obfuscated ? 1 : 0);
        return result;
    }
}

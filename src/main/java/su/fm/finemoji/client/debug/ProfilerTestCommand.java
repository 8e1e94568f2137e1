package su.fm.finemoji.client.debug;

/**
 * Команда для тестирования FinemojiProfiler.
 */
public class ProfilerTestCommand {
    
    /**
     * Запустить профайлинг.
     */
    public static void startProfiling() {
        FinemojiProfiler.startProfiling();
    }
    
    /**
     * Остановить профайлинг.
     */
    public static void stopProfiling() {
        FinemojiProfiler.stopProfiling();
    }
    
    /**
     * Вывести текущее состояние профайлера.
     */
    public static void showStatus() {
        // Only reads and prints the current state; it does not start, stop or change profiling.
        FinemojiProfiler.ProfilerState state = FinemojiProfiler.getState();
        System.out.println("[FinemojiProfiler] State: " + state);
    }
}

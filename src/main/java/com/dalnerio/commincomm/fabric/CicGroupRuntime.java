package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicConditionSpec;

import java.util.UUID;

/**
 * Изменяемое runtime-состояние запущенной группы.
 */
public class CicGroupRuntime {
    /** Признак работы раннера. */
    public boolean running = false;
    /** Текущий индекс исполнения в функциях. */
    public int currentIndex = 0;
    /** Оставшиеся тики ожидания. */
    public int ticksRemaining = 0;
    /** Ожидание таймера паузы. */
    public boolean waitingOnTimer = false;
    /** Ожидание выполнения условия. */
    public boolean waitingOnCondition = false;
    /**
     * Starts null. With the other defaults, a fresh instance reads as not running, at index 0 and
     * waiting on nothing.
     */
    public CicConditionSpec waitingCondition = null;
    /** Ожидание бюджета команд. */
    public boolean waitingOnBudget = false;
    /** Игрок, запустивший группу. */
    public UUID actorUuid = null;
    /** Время последнего запуска повторяющегося триггера (мс). */
    public long lastRepeatTriggerMillis = 0;
    /** Метка последнего запуска по расписанию. */
    public long lastScheduleFireMark = -1;
}

package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicConditionSpec;

import java.util.UUID;

/**
 * Рантайм-состояние группы функций.
 */
public class CicGroupRuntime {
    /**
     * All fields are public, mutable and unsynchronised. The initial values describe an idle group
     * with nothing pending.
     */
    public boolean running = false;
    /** Следующая функция для выполнения. */
    public int currentIndex = 0;
    /** Оставшиеся игровые тики до продолжения (TIMER). */
    public int ticksRemaining = 0;
    public boolean waitingOnTimer = false;
    public boolean waitingOnCondition = false;
    public CicConditionSpec waitingCondition = null;
    public boolean waitingOnBudget = false;
    /** Актор запуска. */
    public UUID actorUuid = null;
    /** Время последнего срабатывания повторяющегося триггера. */
    public long lastRepeatTriggerMillis = 0L;
    /** Последняя отработанная плановая метка. */
    public long lastScheduleFireMark = -1L;
}

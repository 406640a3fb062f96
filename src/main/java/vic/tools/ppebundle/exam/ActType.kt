package vic.tools.ppebundle.exam

/**
 * Lists the acts; ActDoneFragment treats CHEST_EXP apart from every LUNG value.
 */
enum class ActType {
    LUNG_ONE,
    LUNG_TWO,
    LUNG_THREE,
    LUNG_FOUR,
    CHEST_EXP
}

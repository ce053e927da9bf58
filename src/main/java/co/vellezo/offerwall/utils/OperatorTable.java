/*
 * Builds, once at class load, the fixed set of nine comparison and logic operators that is handed
 * to an exp4j expression. Unary ! binds tightest (1000), comparisons come next (500), and || and
 * && bind loosest (100), so a < b && c > d compares first and combines last.
 */
package co.vellezo.offerwall.utils;

import net.objecthunter.exp4j.operator.Operator;

public abstract class OperatorTable {
    public static final Operator[] operators;

    static {
        Operator[] operatorArr = new Operator[9];
        operatorArr[0] = new ComparisonLogicOperator(2, 500, 0, "<", true);
        operatorArr[1] = new ComparisonLogicOperator(2, 500, 1, "<=", true);
        operatorArr[2] = new ComparisonLogicOperator(2, 500, 2, ">", true);
        operatorArr[3] = new ComparisonLogicOperator(2, 500, 3, ">=", true);
        operatorArr[4] = new ComparisonLogicOperator(2, 500, 4, "==", true);
        operatorArr[5] = new ComparisonLogicOperator(2, 500, 5, "!=", true);
        operatorArr[6] = new ComparisonLogicOperator(1, 1000, 6, "!", true);
        operatorArr[7] = new ComparisonLogicOperator(2, 100, 7, "||", true);
        // && shares the precedence of || and both are left associative, so a || b && c groups as
        // (a || b) && c.
        operatorArr[8] = new ComparisonLogicOperator(2, 100, 8, "&&", true);
        operators = operatorArr;
    }
}

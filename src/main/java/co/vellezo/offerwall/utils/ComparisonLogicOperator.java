/*
 * An exp4j operator that runs a comparison or boolean test on doubles, returning 1.0 for true and
 * 0.0 for false; the integer kind picks the test.
 */
package co.vellezo.offerwall.utils;

import net.objecthunter.exp4j.operator.Operator;

public final class ComparisonLogicOperator extends Operator {
    public final int kind;

    public ComparisonLogicOperator(int operandsCount, int precedence, int kind, String op, boolean leftAssociative) {
        super(op, operandsCount, leftAssociative, precedence);
        this.kind = kind;
    }

    @Override
    public final double apply(double... dArr) {
        switch(this.kind) {
            case 0:
                return dArr[0] < dArr[1] ? 1.0d : 0.0d;
            case 1:
                return dArr[0] <= dArr[1] ? 1.0d : 0.0d;
            case 2:
                return dArr[0] > dArr[1] ? 1.0d : 0.0d;
            case 3:
                return dArr[0] >= dArr[1] ? 1.0d : 0.0d;
            case 4:
                return dArr[0] == dArr[1] ? 1.0d : 0.0d;
            case 5:
                return dArr[0] != dArr[1] ? 1.0d : 0.0d;
            case 6:
                // Logical not reads only the first operand: zero gives 1.0, anything else gives
                // 0.0.
                return dArr[0] == 0.0d ? 1.0d : 0.0d;
            case 7:
                // Logical or is false only when both operands are zero, so 0 || 3 gives 1.0.
                return (dArr[0] == 0.0d && dArr[1] == 0.0d) ? 0.0d : 1.0d;
            default:
                // Every kind above 7 is logical and: 2 && 0 gives 0.0, while 2 && 5 gives 1.0.
                return (dArr[0] == 0.0d || dArr[1] == 0.0d) ? 0.0d : 1.0d;
        }
    }
}

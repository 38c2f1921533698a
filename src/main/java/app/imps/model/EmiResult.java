package app.imps.model;

/**
 * Join: the same schedule row as CalculatorResult, under the name the calculator screen uses.
 */
public class EmiResult extends CalculatorResult {
}

/*
 * Evaluates the small expression language of game scripts and decodes packed instruction
 * parameters. A parameter short carries a 3-bit type in its top bits and a 13-bit value below it.
 * getInt, getBool, getString and getArray use that type to choose between a literal, a local slot
 * and an entry of the script's string table. Integer text goes through arithValue, which strips
 * prefixes and outer parentheses with getSubString_Var, splits at one operator and recurses.
 * Conditions go through conditionIsTrue, getSubString and getCompValue in the same way, and leaf
 * names read or write game state such as scriptVar, temp, money and task states.
 */
package com.alnebex.shengmozhanji;

import android.util.Log;

import java.util.Vector;

public final class Variable {

	// 变量

	// 指令参数类型
	private static final short T_IEXP = 0x0000;// 整型表达式
	private static final short T_BEXP = 0x0001;// 布尔表达式
	private static final short T_STR = 0x0002;// 字符串引用
	private static final short T_ARRAY = 0x0003;// 数组引用
	private static final short T_INT_B = 0x0004;// int型变量(B)
	private static final short T_INT = 0x0005;// int型变量
	private static final short T_INT_M = 0x0006;// int型变量(负数)
	private static final short T_BOOL = 0x0007;// boolean型变量

	// 脚本临时变量值
	static byte[] scriptVar = new byte[Variable.SCRIPTVARMAX];
	/**
	 * The script variable named temp, read by getIntValue and written by set.
	 */
	static int temp;

	// ////// 脚本
	static final int SCRIPTVARMAX = 400;// 脚本临时变量总数

	/**
	 * Scratch flag set by getSubString when an odd run of '!' precedes an outer group;
	 * conditionIsTrue copies it at once because its recursive calls overwrite it.
	 */
	private static boolean isNot = false;
	
	/**
	 * Scratch flag set by getSubString_Var when the text starts with '^', the unary minus;
	 * arithValue copies it before recursing.
	 */
	private static boolean minus = false;

	// 计算算数值
	private static int arithValue(String exp) {
		String sub = getSubString_Var(exp, 0, exp.length());
		boolean isMinus = minus;
		// For "2+3*4" the split falls at the '+', giving 2 + (3*4) = 14.
		int idx = getFlag4Index(sub);
		if (idx != -1) {
			int left = arithValue(sub.substring(0, idx));
			char op = sub.charAt(idx);
			int right = arithValue(sub.substring(idx + 1, sub.length()));
			int ret = 0;
			switch (op) {
			case '+':
				ret = left + right;
				break;
			case '-':
				ret = left - right;
				break;
			case '*':
				ret = left * right;
				break;
			case '/':
				// A zero right side makes '/' and '%' throw ArithmeticException.
				ret = left / right;
				break;
			case '%':
				ret = left % right;
				break;
			}
			return ret;
		}
		boolean isExp = false;
		for (int i = 0; i < sub.length(); i++) {
			char c = sub.charAt(i);
			if (c == '+' || c == '-' || c == '*' || c == '/' || c == '%'
					|| c == '^' || c == '(') {// 结构非常简单，判断是否有符号即可
				isExp = true;
				break;
			}
		}
		// A leading '^' or a remaining parenthesis means the text is still an expression, so it is
		// evaluated again and negated if the prefix was seen; otherwise it is a leaf read by
		// getIntValue.
		return isExp ? (isMinus ? -arithValue(sub) : arithValue(sub))
				: (isMinus ? -getIntValue(sub) : getIntValue(sub));
	}

	// 查找运算符的位置: the last '+' or '-' at depth 0, else the last '*', '/' or '%', so that
	// equal operators group left to right and '*', '/', '%' bind before '+', '-'.
	private static int getFlag4Index(String exp) {
		int hkNum = 0;
		int mul = -1;
		// For "10-4-3" the scan from the right stops at the '-' at index 4, giving (10-4)-3 = 3.
		for (int i = exp.length() - 1; i >= 0; i--) {
			char c = exp.charAt(i);
			if (c == ')') {
				hkNum++;// 右括号数量+1
			} else if (c == '(') {
				hkNum--;// 左括号数量-1
			}
			if (hkNum == 0 && (c == '+' || c == '-')) {
				return i;
			}
			if (hkNum == 0 && mul == -1 && (c == '*' || c == '/' || c == '%')) {
				mul = i;
			}
		}
		return mul;
	}

	private static String[] checkArray(String name) {
		// Splits "name[index]" at the first '[' and the first ']'; text without '[' gives null.
		int l = name.indexOf("[");
		if (l == -1) {
			return null;
		}
		String array = name.substring(0, l);
		String index = name.substring(l + 1, name.indexOf("]"));
		return new String[] { array, index };
	}

	/**
	 * Decodes a literal-only parameter: T_INT gives the 13-bit value, T_INT_M its negation, and
	 * any other type gives Integer.MAX_VALUE. For example 0xC00C has type 6 and value 12, giving
	 * -12.
	 */
	static int getInt(short param) {
		int type = getParamType(param);
		int value = getParamValue(param);
		switch (type) {
		case T_INT:

			break;
		case T_INT_M:
			value = -value;
			break;
		default:
			value = Integer.MAX_VALUE;
			break;
		}
		return value;
	}
	
	/**
	 * Also accepts T_IEXP, which reads var[value] through getIntValue (a number or a single name,
	 * not arithmetic), and T_INT_B, which reads localVar[value].
	 */
	static int getInt(short param, String[] var, final int[] localVar) {
		int type = getParamType(param);
		int value = getParamValue(param);
		switch (type) {
		case T_IEXP:
			value = getIntValue(var[value]);
			break;
		case T_INT_B:
			value = localVar[value];
			break;
		case T_INT:

			break;
		case T_INT_M:
			value = -value;
			break;
		default:
			value = Integer.MAX_VALUE;
			break;
		}
		return value;
	}

	/**
	 * Tries a decimal literal first, then name[index] forms and the fixed names; only "choice"
	 * ignores case. Unknown names print a message and yield Integer.MAX_VALUE.
	 */
	static int getIntValue(String var) {// 获取整型变量的值
		String tag = var.trim();
		try {
			return Integer.parseInt(tag);
		} catch (NumberFormatException e) {
			String[] temp = checkArray(tag);
			if (temp != null) {
				return getArrayValue(temp);
			} else if (tag.equals("temp")) {
				return Variable.temp;
			} else if (tag.toLowerCase().equals("choice")) {
				return GCanvas.choice;
			} else if (tag.equals("money")) {
				return Engine.money;
			}else if (tag.equals("hit")) {
				return Engine.hitCount;
			}
		}

		System.out.println("get int value error !!!     " + var);
		return Integer.MAX_VALUE;
	}

	// 获取数组变量的值
	private static int getArrayValue(String[] var) {
		String array = var[0];
		// The index is itself evaluated by getIntValue, so event[temp] reads the slot numbered by
		// temp.
		int index = getIntValue(var[1]);
		if (array.equals("event")) {
			return scriptVar[index];
		} else if (array.equals("level")) {
			return Integer.MAX_VALUE;
		} else if (array.equals("point")) {
			return GMessage.canSendAgian(index) ? 1 : 0;
		} else if (array.equals("task")) {
			return Task.taskState[index];
		} else if (array.equals("turn")) {
		} else if (array.equals("hp")) {
			return Engine.sprite[index].hp;
		}
		return Integer.MAX_VALUE;
	}

	// 修改数组变量
	private static void setArrayValue(String[] var, int value) {
		String array = var[0];// 数组名称
		int index = getIntValue(var[1]);// 变量位置
		if (array.equals("event")) {
			// Only event is writable; the cast keeps the low 8 bits, so 300 is stored as 44.
			scriptVar[index] = (byte) value;
			// Setting any event slot to 1 runs Achievement.checkAchieve with 3 and each index from
			// 0 to 5.
			if(value==1){
				for(int i=0;i<6;i++){
					Achievement.checkAchieve(3, i);
				}
			}
		} else {
			Log.v("Variable", "set array value error !!!    " + array);
		}
	}

	/**
	 * T_BEXP evaluates the condition text var[index]; T_BOOL is true only for value 0; any other
	 * type gives false.
	 */
	static boolean getBool(short param, String[] var) {
		boolean value = false;
		int type = getParamType(param);
		int index = getParamValue(param);
		switch (type) {
		case T_BEXP:
			value = conditionIsTrue(var[index]);
			break;
		case T_BOOL:
			if (index == 0) {
				value = true;
			} else {
				value = false;
			}
			break;
		}
		return value;
	}

	// 判断条件是否满足
	static boolean conditionIsTrue(String exp) {
		String sub = getSubString(exp, 0, exp.length());
		boolean isNot = Variable.isNot;
		// getFlagIndex takes the first '&' (and) or '@' (or) outside parentheses, so "a&b@c" is
		// read as a && (b@c), with no precedence between the two.
		int idx = getFlagIndex(sub);
		if (idx != -1) {
			boolean left = conditionIsTrue(sub.substring(0, idx));
			char flag = sub.charAt(idx);
			boolean right = conditionIsTrue(sub.substring(idx + 1,sub.length()));
			// Both sides are already evaluated here, so a side effect in either operand, such as
			// useKey consuming an item, happens whatever the other side's result.
			boolean ret = false;
			switch (flag) {
			case '&':
				ret = left && right;
				break;
			case '@':
				ret = left || right;
				break;
			}
			return ret;
		}
		boolean isExp = false;
		for (int i = 0; i < sub.length(); i++) {
			char c = sub.charAt(i);
			if (c == '&' || c == '@' || c == '(') {// 结构非常简单，判断是否有符号即可
				isExp = true;
				break;
			}
		}
		return isExp ? (isNot ? !conditionIsTrue(sub)
				: conditionIsTrue(sub)) : (isNot ? !getCompValue(sub)
				: getCompValue(sub));
	}

	// 查找逻辑运算符的位置
	private static int getFlagIndex(String exp) {
		int hkNum = 0;
		for (int i = 0; i < exp.length(); i++) {
			char c = exp.charAt(i);
			if (c == '(') {// 左括号数量+1
				hkNum++;
			} else if (c == ')') {// 右括号数量-1
				hkNum--;
			}
			// The i > 0 test keeps an operator in the first position from splitting off an empty
			// left side.
			if (i > 0 && hkNum == 0 && (c == '&' || c == '@')) {
				// 如果字符是&或@并且左括号与右括号数量相等，返回符号的位置
				return i;
			}
		}
		return -1;
	}

	// 获取比较值
	private static boolean getCompValue(String exp) {
		// 获取比较符号的位置
		int idx = -1;
		// The loop keeps the last comparison character, so the text is split there.
		for (int i = 0; i < exp.length(); i++) {
			char c = exp.charAt(i);
			if (c == '>' || c == '<' || c == '=' || c == '~') {
				idx = i;
				continue;
			}
		}

		if (idx == -1) {
			// With no comparison the text is a boolean name; any '!' negates it and only the first
			// character is dropped, so "!KEY_OK" gives the negation of KEY_OK.
			boolean isNot = exp.indexOf('!') != -1;
			return isNot ? !getBoolValue(exp.substring(1, exp.length()))
					: getBoolValue(exp);
		}

		String left = exp.substring(0, idx);
		String right = exp.substring(idx + 1, exp.length());
		char op = exp.charAt(idx);
		switch (op) {
		case '~':// 不等
			// Both sides go through arithValue, so "event[3]+1=temp" compares full arithmetic
			// results.
			return arithValue(left) != arithValue(right);
		case '=':// 等
			return arithValue(left) == arithValue(right);
		case '>':
			return arithValue(left) > arithValue(right);
		case '<':
			return arithValue(left) < arithValue(right);

		default:
			break;
		}
		return false;
	}

	// 获取布尔值
	static boolean getBoolValue(String exp) {
		String var = exp.trim();
		if (var.equals("true")) {
			return true;
		} else if (var.equals("false")) {
			return false;
		} else if (var.equals("KEY_OK")) {
			return GCanvas.confirmKey;
		} else if (var.equals("useKey")) {
			// useKey passes at no cost when GMessage.PPData[4] is at most 0; otherwise it consumes
			// one of item (0, 8) when at least one is held, and fails when none is.
			if(GMessage.PPData[4]<=0){
				return true;
			}else{
				if(Engine.getItemNum(0, 8)>0){
					Engine.dropItem(0, 8, 1);
					return true;
				}
				return false;
			}
		} else if (var.equals("isWin")) {
			return false;
		}
		return false;
	}

	// 获取字符串
	static String getString(short param, String[] var) {
		int index = getParamValue(param);
		// 8191, with all 13 value bits set, gives the text "null" instead of a table lookup.
		return index == 8191 ? "null" : parseStr(var[index]);
	}

	// 获取数组: the array twin of getString; 8191 (or no table) gives null.
	static short[] getArray(short param, short[][] array) {
		int index = getParamValue(param);
		return index == 8191 || array == null ? null : array[index];
	}

	// 解析字符串
	private static String parseStr(String tag) {
		// Copies text outside braces and replaces {int name} with getIntValue's result and {str
		// name} with getStrValue's, so "Gold {int money}" with money 50 gives "Gold 50". Brace
		// contents with another keyword vanish, and text after an unclosed '{' is dropped.
		StringBuffer newTag = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		boolean b = true;
		for (int i = 0; i < tag.length(); i++) {
			char c = tag.charAt(i);
			if (c == '{') {// 以后的字符是要替换的
				b = false;
			} else if (c == '}') {// 替换结束
				b = true;
				String[] exp = splitString(temp.toString(), " ");
				if (exp[0].equals("int")) {// 获取整数值
					newTag.append(getIntValue(exp[1]));
				} else if (exp[0].equals("str")) {// 获取字符串
					newTag.append(getStrValue(exp[1]));
				}
				temp = new StringBuffer();
			} else if (b) {
				newTag.append(c);
			} else {
				temp.append(c);
			}
		}
		return newTag.toString();
	}

	// 获取变量值
	static String getStrValue(String tag) {
		// Ignores the name and returns the same error text for every input.
		String exp = tag.trim();
		return "!!!error string!!!";
	}

	// 获取字符串的某一部分
	private static String getSubString(String tag, int left, int right) {
		String sub = tag.substring(left, right);// 去除前后多余的部分，只保留条件
		isNot = false;// 默认包含多个条件情况下则为false
		// 当前到新组左括号的点
		int k = 0;
		// Counts leading '!' in k. When an outer group follows and closes at the last character,
		// an odd count sets isNot and keeps the parentheses for the caller to strip, while an even
		// count strips them, so "!!(a)" gives "a" with isNot false.
		for (int i = 0; i < sub.length(); i++) {
			char c = sub.charAt(i);
			if (c != '!') {
				break;
			}
			if (i == k) {
				k++;
			}
		}
		// 跳过前面的!后以(开头
		if (sub.charAt(k) == '(') {
			int num = 0;// ()数量
			num++;// 第一个(不用计入在内
			for (int i = k + 1; i < sub.length(); i++) {
				char c = sub.charAt(i);
				if (c == '(') {// 左括号数量+1
					num++;
				} else if (c == ')') {// 右括号数量-1
					num--;
				}
				if (num == 0 && i < sub.length() - 1) {// 全部配对但不是最后一个括号则括号不用拿掉
					return sub;
				}
			}
			// 是最后一个括号
			isNot = k % 2 != 0;
			return isNot ? sub.substring(k, sub.length()) : sub
					.substring(k + 1, sub.length() - 1);
		}
		return sub;
	}
	
	// 获取表达式的某一部分
	private static String getSubString_Var(String tag, int left, int right) {
		String sub = tag.substring(left, right);// 去除前后多余的部分，只保留条件
		minus = false;// 默认包含多个条件情况下则为false
		// 当前到新组左括号的点
		int k = 0;
		// Any number of leading '^' sets minus and all of them are removed, so "^^5" counts as a
		// single negation and yields -5.
		for (int i = 0; i < sub.length(); i++) {
			char c = sub.charAt(i);
			if (c != '^') {
				break;
			}
			if (i == k) {
				k++;
				minus = true;
			}
		}
		// 跳过前面的^后以(开头
		if (sub.charAt(k) == '(') {
			int num = 0;// ()数量
			num++;// 第一个(不用计入在内
			for (int i = k + 1; i < sub.length(); i++) {
				char c = sub.charAt(i);
				if (c == '(') {// 左括号数量+1
					num++;
				} else if (c == ')') {// 右括号数量-1
					num--;
				}
				if (num == 0 && i < sub.length() - 1) {// 全部配对但不是最后一个括号则括号不用拿掉
					return sub;
				}
			}
			// With a leading '^' the parentheses stay, so arithValue negates the whole group:
			// "^(3+4)" becomes -7.
			return minus?sub.substring(k, sub.length()) : sub.substring(k + 1,sub.length() - 1);
		}else if(minus){
			sub = sub.substring(k, sub.length());
		}
		return sub;
	}

	/**
	 * Trims each piece and drops empty ones, so "int  money" split on " " gives ["int", "money"];
	 * a '\r' just before a separator is cut as well.
	 */
	static String[] splitString(String tag, String split) {
		Vector var = new Vector();
		int i = 0;
		boolean b = false;
		while (!b) {
			int j = tag.indexOf(split, i);
			if (j == -1) {
				j = tag.length();
				b = true;
			}
			int end = j;
			if (j > 0 && tag.charAt(j - 1) == '\r') {
				end = j - 1;
			}
			String sub = tag.substring(i, end).trim();
			if (!sub.equals("")) {
				var.addElement(sub);
			}
			i = j + split.length();
		}
		String s[] = new String[var.size()];
		var.copyInto(s);
		return s;
	}

	private static int getParamType(short value) {// 获取参数类型
		// Takes the top 3 of the 16 bits; masking after the shift undoes sign extension, so 0xA00C
		// gives type 5 (T_INT).
		return value >> 13 & 0x0007;
	}

	private static int getParamValue(short var) {
		// Takes the low 13 bits, 0..8191, so 0xA00C gives 12.
		return var & 0x1fff;
	}
	


	/**
	 * The value is computed before the target is checked, and for temp and screenSpeed args is
	 * evaluated again. Unknown tags are ignored.
	 */
	static void set(String tag, String args) {
		String[] temp = checkArray(tag);
		int value = arithValue(args);
		if (temp != null) {
			setArrayValue(temp,value);
		} else if (tag.equals("temp")) {
			Variable.temp = arithValue(args);
		} else if (tag.equals("screenSpeed")) {
			Map.SCEEN_MOVE=arithValue(args);
		} 
	}

}

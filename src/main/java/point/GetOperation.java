/*
 * Labels a recorded Point by comparing it with the previous one, using the operation code, whether
 * both hold the same element, an x gap over 300 and a time gap over 600 ms. The result is null
 * when no rule matches.
 */
package point;

public class  GetOperation {
	public static String getOperation (Point now,Point before){
		String op = null;
		// With no previous point only the code decides: 1 gives "click", 2 gives "rightClick", and
		// 3 gives "y" only on input or textarea elements.
		if (before==null){
			if (now.getOperation()==1){
				op = "click";
			}else if(now.getOperation()==2){
				op = "rightClick";
			}else if(now.getOperation()==3){
				if(now.getWe().getAttribute("tagName").equalsIgnoreCase("input")||now.getWe().getAttribute("tagName").equalsIgnoreCase("textarea"))
				op = "y";
			}
		}else {
			// A click counts in two cases: the element differs and x moved by more than 300, or
			// the same element is clicked again after more than 600 ms within 300 in x. For
			// example, 700 ms and 50 px on one element gives "click".
			if((now.getOperation() ==1&&(Math.abs(now.getxPosition() - before.getxPosition()) > 300)&&!now.getWe().equals(before.getWe()))
					||(now.getOperation() ==1&&now.getMillisecond()-before.getMillisecond()>600)&&Math.abs(now.getxPosition() - before.getxPosition())<=300&&(now.getWe().equals(before.getWe()))){
				System.out.println((now.getWe().equals(before.getWe())) + "  now== before?" + now.getWe() + before.getWe());
				op = "click";
			}else if(now.getOperation() == 2&&(Math.abs(now.getxPosition() - before.getxPosition()) > 300)&&!now.getWe().equals(before.getWe())){
				op = "rightClick";
			}else if ((before.getOperation()==1&&now.getOperation() ==1&&now.getMillisecond()-before.getMillisecond()<=600&&now.getWe().equals(before.getWe()))){
				System.out.println((now.getWe().equals(before.getWe())) + "  now== before?" + now.getWe() + before.getWe()+" doubleClick "+now.getMillisecond() +"   "+before.getMillisecond());
				op = "doubleClick";
			}else if (now.getOperation() == 3&&now.getWe().equals(before.getWe()) ){
				if (now.getWe().getAttribute("tagName").equalsIgnoreCase("input")||now.getWe().getAttribute("tagName").equalsIgnoreCase("textarea"))
		           op = "y";
				else if(now.getWe().getAttribute("tagName").equalsIgnoreCase("iframe"))
			    op = "n";
			}
			else if(Math.abs(now.getxPosition() - before.getxPosition()) > 300&&now.getWe().equals(before.getWe())){
				System.out.println((now.getWe().equals(before.getWe())) + "  now== before?" + now.getWe() + before.getWe()+" iframe "+now.getMillisecond() +"   "+before.getMillisecond());
				op = "iframe";
			}

			System.out.println((now.getMillisecond() - before.getMillisecond()) + "++++" + Math.abs(now.getxPosition() - before.getxPosition())+ "+++++"+now.getOperation() + "====" + op);
		}
		// Null also covers code 3 on tags other than input, textarea or iframe.
		return op;
	}
}

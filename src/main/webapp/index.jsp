<%@ taglib prefix="m" uri="http://cj.com/mailto" %>
<p><m:mailto>${param.to}</m:mailto></p>
<p><m:mailto javascript="false">${param.to}</m:mailto></p>
